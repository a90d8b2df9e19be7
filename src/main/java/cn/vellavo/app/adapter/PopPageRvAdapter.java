/*
 * Shows page numbers in a popup list and hands a tapped row's position to the book activity's
 * changePage.
 */
package cn.vellavo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页选择弹窗适配器
 */

public class PopPageRvAdapter extends RecyclerView.Adapter<PopPageRvAdapter.ViewHolder> {
    public BookActivity bookActivity;
    public List<Integer> mDatas = new ArrayList<>();

    public PopPageRvAdapter(BookActivity bookActivity) {
        this.bookActivity = bookActivity;
    }

    /**
     * The given list replaces the current one; getItemCount calls size on it directly, so it must
     * not be null.
     */
    public void setData(List<Integer> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_pop_page, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Saved so the listener, set once in the constructor, uses the position of the latest
        // binding.
        holder.position = position;
        // The row shows the stored integer, not its position; an entry of 5 at position 4 shows 5.
        holder.pageTv.setText(String.valueOf(mDatas.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView pageTv;

        ViewHolder(View view) {
            super(view);
            pageTv = view.findViewById(R.id.pageTv);
            // changePage takes the 0-based position and loads page position + 1
            view.setOnClickListener(v -> bookActivity.changePage(position));
        }
    }
}
