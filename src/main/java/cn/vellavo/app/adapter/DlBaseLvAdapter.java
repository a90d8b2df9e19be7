/*
 * Abstract base adapter that gives every row of a download list the item_dl layout and a holder
 * whose delete icon and progress bar follow the isDownloading flag passed at construction.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public abstract class DlBaseLvAdapter extends MyBaseAdapter {

    /**
     * Each ViewHolder reads this while it is built, so changing it affects only rows created
     * afterwards.
     */
    public boolean isDownloading = false;

    public DlBaseLvAdapter(ArrayList data, boolean isDownloading) {
        super(data);
        this.isDownloading = isDownloading;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_dl;
    }

    @Override
    protected Object createViewHolder(View convertView, int position) {
        return new ViewHolder(convertView);
    }

    class ViewHolder {
        TextView nameTv;
        TextView countTv;
        ProgressBar progressPb;
        IconTextView deleteItv;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
            // Downloading rows show the wait icon and a visible bar; other rows show the delete
            // icon and use GONE, so the bar takes no space.
            deleteItv.setText(isDownloading ? "{maicon-wait1}" : "{maicon-delete}");
            progressPb.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        }
    }
}
