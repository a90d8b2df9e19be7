/*
 * Shows search keywords either as live hints or as history; isHint decides which, and it also
 * picks each row's icon. setData swaps in a new list and flag and redraws everything. Clicking a
 * row starts a search for its keyword through the owning SoActivity.
 */
package cn.vellavo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.bean.modelbean.SoBean;
import cn.vellavo.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史、搜索提示适配器
 */

public class HotSoAdapter extends RecyclerView.Adapter<HotSoAdapter.ViewHolder> {
    public SoActivity activity;
    /**
     * true: rows are live hints for the typed text; false: rows are search history.
     */
    public boolean isHint = false;
    /**
     * Replaced, not copied, by setData; it may become null, which getItemCount treats as empty.
     */
    public List<SoBean> mDatas = new ArrayList<>();

    public HotSoAdapter(SoActivity activity) {
        this.activity = activity;
    }

    public void setData(boolean isHint, List<SoBean> mDatas) {
        // The flag and list change together so the icons match the rows.
        this.isHint = isHint;
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_hot_so, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stored on the holder so that the click listener, created once per view, reads the row
        // currently bound.
        holder.position = position;
        holder.kwTv.setText(mDatas.get(position).kw);
        // A search icon for hints, a recent-history icon for history.
        holder.iconIv.setImageResource(isHint ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_recent_history);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        ImageView iconIv;
        TextView kwTv;

        ViewHolder(View view) {
            super(view);
            iconIv = view.findViewById(R.id.iconIv);
            kwTv = view.findViewById(R.id.kwTv);
            // Reads mDatas at click time, so a click after setData uses the new list.
            view.setOnClickListener(v -> activity.startSoActivity(activity, mDatas.get(position).kw));
        }
    }
}
