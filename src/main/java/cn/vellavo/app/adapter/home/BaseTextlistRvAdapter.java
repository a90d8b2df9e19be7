/*
 * Base for section lists in which each row is a title above a three-column grid. The mode string
 * given to the constructor decides how many rows the data yields, and subclasses fill each row in
 * bindData. Until setData supplies data the list shows no rows.
 */
package cn.vellavo.app.adapter.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.utils.UIUtils;

/**
 * 标题加三列网格的列表适配器基类
 */

public abstract class BaseTextlistRvAdapter extends RecyclerView.Adapter<BaseTextlistRvAdapter.ViewHolder> {
    protected FindPageData mData;
    protected String mt;

    public BaseTextlistRvAdapter(String mt) {
        this.mt = mt;
    }

    public void setData(FindPageData mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Called for every row from onBindViewHolder; the subclass decides which part of mData a
     * position maps to.
     */
    public abstract void bindData(ViewHolder holder, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_textlist, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindData(holder, position);
    }

    /**
     * "ct": one row per category group; "zz": hot authors and hot narrators; "hs": hot tags.
     */
    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        switch (mt) {
            case "ct":
                return mData.cats.size();
            case "zz":
                return 2;
            case "hs":
                return 1;
            // An unknown mode shows no rows even when data is set.
            default:
                return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        RecyclerView gridS3Rv;

        ViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.titleTv);
            gridS3Rv = view.findViewById(R.id.gridS3Rv);
            // The grid manager is set once when the holder is created, so binding never has to set
            // it again.
            gridS3Rv.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        }
    }
}
