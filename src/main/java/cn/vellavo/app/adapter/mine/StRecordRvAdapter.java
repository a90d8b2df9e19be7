/*
 * Shows listening records (AudioBean) in a RecyclerView and reacts to taps on them.
 * onBindViewHolder fills book name, chapter title and a percentage of progress into a holder and
 * stores the bound position in it. The holder's click handler relies on that position. Tapping the
 * row opens PlayerActivity with the record and saves that intent in AppCache. The delete button
 * removes the record from StRecordDao, from the list and from the view. The activity is held
 * weakly and copied into sAct whenever a holder is created.
 */
package cn.vellavo.app.adapter.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.PlayerActivity;
import cn.vellavo.app.activity.mine.StRecordActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.UIUtils;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StRecordRvAdapter extends RecyclerView.Adapter<StRecordRvAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list object, so removals made here also
     * change the caller's list.
     */
    public List<AudioBean> mList = new ArrayList<>();
    public StRecordDao stRecordDao;
    private WeakReference<StRecordActivity> actWeak;
    private StRecordActivity sAct;

    public StRecordRvAdapter(StRecordActivity act, StRecordDao stRecordDao, List<AudioBean> stRecords) {
        mList = stRecords;
        this.stRecordDao = stRecordDao;
        actWeak = new WeakReference<>(act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = UIUtils.inflate(R.layout.item_strecord);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, int position) {
        if (mList == null || mList.size() < 0) {
            return;
        }
        AudioBean bean = mList.get(position);

        // onViewClicked reads the record through this stored index. It changes only on rebind,
        // which is why a deletion must rebind the rows after it.
        h.position = position;

        h.bnameTv.setText(bean.bname);
        h.atitleTv.setText(bean.atitle+"");
        // The 1.0f factor makes the division floating point before the int cast truncates. For
        // example, now=30 and total=120 gives 25.0 and shows "25%", while now=1 and total=3 gives
        // 33.33 and shows "33%".
        String progress = (int) (bean.now * 1.0f / bean.total * 100) + "%";
        h.progressTv.setText(progress);
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        SwipeMenuLayout sm;
        //书名
        TextView bnameTv;
        //章节名
        TextView atitleTv;
        //收听进度
        TextView progressTv;
        RelativeLayout rl;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // sAct belongs to the adapter rather than the holder, so each new holder overwrites
            // the same reference with whatever the weak reference still holds.
            sAct = actWeak.get();
        }

        public void onViewClicked(View view) {
            LogUtils.i(view.getId() + "");

            switch (view.getId()) {
                case R.id.rl:
                    if (sAct == null) {
                        return;
                    }
                    AudioBean bean = mList.get(position);
                    UIUtils.loadBlurBg(bean.bid);
                    //切换到播放界面
                    Intent intent = new Intent();
                    intent.putExtra("audioinfo", bean);
                    // The player intent is kept globally, so other code can reach the last opened
                    // record after this activity is gone.
                    AppCache.get().lastListenIntent = intent;
                    intent.setClass(sAct, PlayerActivity.class);
                    sAct.startActivity(intent);
                    break;
                case R.id.btnDelete:
                    if (stRecordDao == null) {
                        return;
                    }
                    // The order matters: the record is deleted from storage and the view is told
                    // first, then the same index is removed from the list.
                    stRecordDao.delete(mList.get(position));
                    //侧滑删除,代替notifyDataSetChanged
                    notifyItemRemoved(position);
                    //以上刷新不够,list里面的值没有刷新掉
                    mList.remove(mList.get(position));
                    // After removal, position equal to size means the deleted row was last. With 5
                    // rows and position 2 deleted, size becomes 4 and rows 2 to 3 are rebound so
                    // their stored positions shift down by one; deleting position 4 skips this.
                    if (position != mList.size()) { // 如果移除的是最后一个，忽略
                        notifyItemRangeChanged(position, (mList.size() - position));
                    }
                    //关闭
                    sm.quickClose();
                    break;
                default:
                    break;
            }
        }
    }
}
