/*
 * Shows a list of books, each row with an optional cover, the title, an author and narrator line
 * and a date, and opens the book page on tap. The list is shared by reference with the caller, so
 * a caller that changes it must then notify the adapter. setNoPic and setNoAnim take effect only
 * at the next binding, and the swipe menu in each row is switched off.
 */
package cn.vellavo.app.adapter.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.bean.GxBookInfo;
import cn.vellavo.app.utils.AnimUtils;
import cn.vellavo.app.utils.UIUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

/**
 * 图书列表适配器（更新、推荐、分类、书架、消费）
 */

public class BooklistRvAdapter extends RecyclerView.Adapter<BooklistRvAdapter.ViewHolder> {
    public FragmentActivity activity;
    /**
     * The caller's own list, so items the caller adds show after notifyDataSetChanged.
     */
    public ArrayList<GxBookInfo> mDatas;
    /**
     * When true, covers are hidden and not loaded.
     */
    private boolean noPic = false;
    /**
     * When true, itemScaleAnim is called with false for each bound row.
     */
    private boolean noAnim = false;

    public BooklistRvAdapter(FragmentActivity activity, ArrayList<GxBookInfo> mDatas) {
        this.activity = activity;
        this.mDatas = mDatas;
    }

    public void setData(ArrayList<GxBookInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setNoPic(boolean noPic) {
        this.noPic = noPic;
    }

    public void setNoAnim(boolean noAnim) {
        this.noAnim = noAnim;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_booklist, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GxBookInfo info = mDatas.get(position);
        // gx_bt: 书名, gx_ba: 作者, gx_by: 播音, gx_at: 最新章节, gx_bd: 更新日期, gx_bp: 封面
        holder.coverIv.setVisibility(noPic ? View.GONE : View.VISIBLE);
        // A cover is loaded only when it is shown, so noPic rows make no image request.
        if (!noPic) UIUtils.bindImage(info.gx_bp, holder.coverIv);
        holder.nameTv.setText(info.gx_bt);
        // With author A, narrator B and latest chapter C the line reads "A / B  C".
        holder.desTv.setText(info.gx_ba + " / " + info.gx_by + "  " + info.gx_at);
        holder.timeTv.setText(info.gx_bd);
        // Read by the click listener to find the tapped book.
        holder.position = position;
        holder.listLl.setBackgroundResource(R.drawable.list_bg);
        AnimUtils.itemScaleAnim(holder.itemView, !noAnim);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        int position;
        RoundedImageView coverIv;
        TextView nameTv;
        TextView desTv;
        TextView timeTv;
        RelativeLayout listLl;
        SwipeMenuLayout sm;

        ViewHolder(View view) {
            super(view);
            coverIv = view.findViewById(R.id.coverIv);
            nameTv = view.findViewById(R.id.nameTv);
            desTv = view.findViewById(R.id.desTv);
            timeTv = view.findViewById(R.id.timeTv);
            listLl = view.findViewById(R.id.listLl);
            sm = view.findViewById(R.id.sm);
            //去掉侧滑
            sm.setSwipeEnable(false);
            listLl.setOnClickListener(new BookOnClickListener());
        }

        public class BookOnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // gx_bn is the book id
                String bid = mDatas.get(position).gx_bn;
                // The blur background is started from the book's cover before the book activity is
                // launched.
                UIUtils.loadBlurBg(bid, mDatas.get(position).gx_bp);//加载高斯模糊背景
                Intent intent = new Intent(activity, BookActivity.class);
                // BookActivity receives the book id under the key "bid".
                intent.putExtra("bid", bid);
                activity.startActivity(intent);
            }
        }
    }
}
