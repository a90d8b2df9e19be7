/*
 * Shows a grid of clickable names in one of three modes chosen by mt: "ct" cells hold SortInfo
 * objects and show their cn, while "zz" and "hs" cells hold plain strings. Every bind replays a
 * bounce scale-in animation on the cell. A click reads the position that onBindViewHolder last
 * stored on the holder. For "ct" it opens BooklistActivity with the category id as "sid"; for the
 * other two modes it opens SoActivity with the string as "kw".
 */
package cn.vellavo.app.adapter.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.bean.SortInfo;
import cn.vellavo.app.utils.UIUtils;

import java.util.ArrayList;

/**
 * 分类、作者、标签网格适配器
 */

public class GridS3RvAdapter extends RecyclerView.Adapter<GridS3RvAdapter.ViewHolder> {
    public ArrayList<Object> mData;
    public String mt;

    protected FragmentActivity activity;

    public GridS3RvAdapter(FragmentActivity activity, String mt, ArrayList<Object> mData) {
        this.activity = activity;
        this.mt = mt;
        // For "ct" the list must be non-empty, because get(0) runs first. When the first SortInfo
        // has ci "0" it is removed from the caller's own list object, not from a copy.
        // SortlistRvAdapter passes a group whose first entry is the header, so a header with ci
        // "0" never shows as a cell.
        if (mt.equals("ct") && ((SortInfo) mData.get(0)).ci.equals("0"))//分类第一项id为0时移除
            mData.remove(0);
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_item_inner_grid, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click listener is created once per holder, so it learns the current row only through
        // this field, which is refreshed on every bind.
        holder.position = position;
        if (mt.equals("ct")) {
            SortInfo info = (SortInfo) mData.get(position);
            holder.nameTv.setText(info.cn);
        } else if (mt.equals("zz") || mt.equals("hs")) {
            String s = (String) mData.get(position);
            holder.nameTv.setText(s);
        }
        // The cell starts at half size and grows back to full size over 1000 ms with a bounce.
        // This runs on every bind, so recycled cells animate again while scrolling.
        holder.itemView.setScaleX(.5f);
        holder.itemView.setScaleY(.5f);
        ViewCompat.animate(holder.itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(1000)
                .setInterpolator(new BounceInterpolator())
                .start();


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public int position;
        @BindView(R.id.nameTv)
        protected TextView nameTv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new OnGridClickListener());
        }

        public class OnGridClickListener implements View.OnClickListener {
            Intent intent = null;

            public OnGridClickListener() {

            }

            @Override
            public void onClick(View v) {
                // Uses the same mode split and casts as onBindViewHolder, so each mode's list must
                // hold the type expected here.
                if (mt.equals("ct")) {
                    cn.vellavo.app.bean.SortInfo info = (cn.vellavo.app.bean.SortInfo) mData.get(position);
                    intent = new Intent(activity, BooklistActivity.class);
                    intent.putExtra("sid", info.ci);
                    activity.startActivity(intent);
                } else if (mt.equals("zz") || mt.equals("hs")) {
                    String s = (String) mData.get(position);
                    intent = new Intent(activity, SoActivity.class);
                    intent.putExtra("kw", s);
                    activity.startActivity(intent);
                }
            }
        }

    }
}
