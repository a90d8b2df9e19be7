/*
 * Fills fixed rows with popular-name grids depending on mt. For "zz", row 0 is popular authors
 * from yz_n and row 1 is popular broadcasters from by_n. For "hs", row 0 is popular tags from hsn.
 * Each grid is a GridS3RvAdapter in the same mode holding strings.
 */
package cn.vellavo.app.adapter.home;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 作者、标签列表适配器
 */

public class ZzlistRvAdapter extends BaseTextlistRvAdapter {
    public FragmentActivity activity;

    public ZzlistRvAdapter(FragmentActivity activity, String mt) {
        super(mt);
        this.activity = activity;
    }

    @Override
    public void bindData(final ViewHolder holder, final int position) {
        // A null mData skips binding, and any position without a case also leaves the holder
        // untouched.
        if (mData == null) return;
        if (mt.equals("zz")) {
            switch (position) {
                case 0:
                    holder.titleTv.setText("热门作者");
                    // The raw cast hands the list to GridS3RvAdapter as ArrayList<Object>, so yz_n
                    // must be an ArrayList of strings at runtime; the same holds for by_n and hsn.
                    GridS3RvAdapter adapter0 = new GridS3RvAdapter(activity, mt, (ArrayList) mData.yz_n);
                    holder.gridS3Rv.setAdapter(adapter0);
                    break;
                case 1:
                    holder.titleTv.setText("热门播音");
                    GridS3RvAdapter adapter1 = new GridS3RvAdapter(activity, mt, (ArrayList) mData.by_n);
                    holder.gridS3Rv.setAdapter(adapter1);
                    break;
            }
        } else if (mt.equals("hs")) {
            switch (position) {
                case 0:
                    holder.titleTv.setText("热门标签");
                    GridS3RvAdapter adapter = new GridS3RvAdapter(activity, mt, (ArrayList) mData.hsn);
                    holder.gridS3Rv.setAdapter(adapter);
                    break;
            }
        }
    }


}
