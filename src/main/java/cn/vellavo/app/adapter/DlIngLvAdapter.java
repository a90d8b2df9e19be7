/*
 * Lists active downloads in a RecyclerView, one row per entry, each with a title and book name, a
 * size and percentage line, and a progress bar. The rows are taken from a map of download info
 * when the adapter is built. setData later replaces the whole list and redraws every row. Every
 * holder shows the wait icon and a visible bar.
 */
package cn.vellavo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.model.DownDao;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class DlIngLvAdapter extends RecyclerView.Adapter<DlIngLvAdapter.ViewHolder> {

    private final boolean isDownloading = true;
    private ArrayList<DownBean> mList = new ArrayList<>();
    private DownDao downDao;
    private ConcurrentHashMap<String, DownBean> downInfoMap;

    /**
     * Copies the map's values into the list in the map's iteration order; the map is not kept, so
     * later changes to it reach the adapter only through setData.
     */
    public DlIngLvAdapter(ConcurrentHashMap<String, DownBean> downInfoMap) {
        downDao = new DownDao(UIUtils.getContext());
        for (String chapId : downInfoMap.keySet()) {
            mList.add(downInfoMap.get(chapId));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_dl, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        DownBean downBean = mList.get(position);
        h.nameTv.setText(downBean.title + " / " + downBean.bname);
        // The percentage is computed in float and then truncated: now 250 of total 1000 gives 25%,
        // and 999 of 1000 gives 99%.
        String text = "大小：" + StringUtils.toMs(downBean.total) + ", 进度：" + (int) (downBean.now * 100f / downBean.total) + "%";

        h.countTv.setText(text);
        // The bar takes the raw total and now values as its range and position, so no scaling is
        // needed.
        h.progressPb.setMax(downBean.total);
        h.progressPb.setProgress(downBean.now);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView countTv;
        ProgressBar progressPb;
        IconTextView deleteItv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            deleteItv.setText("{maicon-wait1}");
            progressPb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private long justNow = 0;

    /**
     * Takes a raw list, but onBindViewHolder reads each item as a DownBean, so the list must hold
     * only those.
     */
    public void setData(ArrayList data) {
        mList = data;
        notifyDataSetChanged();
    }
}
