/*
 * Lists search results as rows showing cover, title, content and publish date, taken from the doc
 * list inside a SoResultBean. The constructor takes the initial list and setData swaps in a new
 * one and redraws. Clicking a row starts loading a blurred background from its cover and opens
 * BookActivity with the item's infoid as "bid". The row is identified by the position stored at
 * bind time.
 */
package cn.vellavo.app.adapter.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.bean.SoPageData;
import cn.vellavo.app.utils.AnimUtils;
import cn.vellavo.app.utils.UIUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

/**
 * 搜索结果页适配器
 */

public class SolistRvAdapter extends RecyclerView.Adapter<SolistRvAdapter.ViewHolder> {
    public FragmentActivity activity;
    /**
     * Starts as an empty list so the adapter shows zero rows when no result is given.
     */
    public ArrayList<SoPageData.DocBean> mDatas = new ArrayList<>();

    public SolistRvAdapter(FragmentActivity activity, SoPageData.SoResultBean soResult) {
        this.activity = activity;
        // The adapter keeps a reference to the bean's doc list itself. That list may be null,
        // which is why getItemCount checks for null.
        if (soResult != null && soResult.results != null) mDatas = soResult.results.doc;
    }

    public void setData(SoPageData.SoResultBean soResult) {
        // A null result or null results leaves the current rows in place and skips the refresh.
        if (soResult != null && soResult.results != null) {
            mDatas = soResult.results.doc;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_booklist, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SoPageData.DocBean docBean = mDatas.get(position);
        // One cover host prefix is rewritten to another before the image is loaded, and
        // thumbpicurl must be non-null for the replace call.
        UIUtils.bindImage(docBean.thumbpicurl.replace("http://cover.vellavo.cn", "http://cover2.qinzixuexi.com"),
                holder.coverIv);
        holder.nameTv.setText(docBean.title);
        holder.desTv.setText(docBean.content);
        holder.timeTv.setText(docBean.publishdate);
        holder.position = position;
        // The background is reset on every bind so a recycled row never keeps another drawable.
        holder.listLl.setBackgroundResource(R.drawable.list_bg);
        // Runs on every bind, so rows animate again whenever they are recycled into view.
        AnimUtils.itemScaleAnim(holder.itemView, true);
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        int position;
        @BindView(R.id.coverIv)
        RoundedImageView coverIv;
        @BindView(R.id.nameTv)
        TextView nameTv;
        @BindView(R.id.desTv)
        TextView desTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.listLl)
        RelativeLayout listLl;
        @BindView(R.id.sm)
        SwipeMenuLayout sm;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            //去掉侧滑
            sm.setSwipeEnable(false);
            // The listener sits on listLl rather than the whole item view, so only the row layout
            // responds to taps.
            listLl.setOnClickListener(new BookOnClickListener());
        }

        public class BookOnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // mDatas is read at click time, so after setData the stored position indexes the
                // new list.
                String bid = mDatas.get(position).infoid;
                UIUtils.loadBlurBg(bid, mDatas.get(position).thumbpicurl);//加载高斯模糊背景
                Intent intent = new Intent(activity, BookActivity.class);
                intent.putExtra("bid", bid);
                activity.startActivity(intent);
            }
        }
    }
}
