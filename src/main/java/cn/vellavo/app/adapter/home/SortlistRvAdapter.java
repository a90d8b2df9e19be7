/*
 * Renders each category group as a titled grid. The group's first SortInfo supplies the title, and
 * the whole group is passed to a GridS3RvAdapter in "ct" mode.
 */
package cn.vellavo.app.adapter.home;

import android.support.v4.app.FragmentActivity;

import cn.vellavo.app.bean.SortInfo;

import java.util.ArrayList;

/**
 * 分类列表适配器
 */

public class SortlistRvAdapter extends BaseTextlistRvAdapter {
    public FragmentActivity activity;

    public SortlistRvAdapter(FragmentActivity activity, String mt) {
        super(mt);
        this.activity = activity;
    }

    @Override
    public void bindData(final ViewHolder holder, final int position) {
        if (mData == null) return;

        ArrayList group = mData.cats.get(position);
        // Empty groups are skipped, which also keeps GridS3RvAdapter from calling get(0) on an
        // empty list.
        if (group.size() < 1) return;
        SortInfo hd = (SortInfo) group.get(0);

        holder.titleTv.setText(hd.cn);
        // The grid adapter may remove the header from this same list object in mData.cats when its
        // ci is "0".
        GridS3RvAdapter adapter = new GridS3RvAdapter(activity, "ct", group);
        holder.gridS3Rv.setAdapter(adapter);
    }
}
