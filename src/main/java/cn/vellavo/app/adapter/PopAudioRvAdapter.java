/*
 * Lists the chapters of the play list in a popup and colours the row at curPos with the progress
 * colour and the rest grey. Both setData and setCurPos redraw every row. A tap asks the app-wide
 * audio binder to play the tapped index and then dismisses the activity's popup window.
 */
package cn.vellavo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.utils.UIUtils;

import java.util.ArrayList;

/**
 * 播放列表弹窗适配器
 */

public class PopAudioRvAdapter extends RecyclerView.Adapter<PopAudioRvAdapter.ViewHolder> {
    public BaseActivity activity;
    public ArrayList<ChapterBean> mDatas = new ArrayList<>();
    /**
     * Index of the playing chapter in mDatas; -1 highlights nothing.
     */
    public int curPos = -1;

    public PopAudioRvAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<ChapterBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * All rows are rebound so the old highlight is cleared and the new one set; moving curPos from
     * 3 to 4 recolours rows 3 and 4.
     */
    public void setCurPos(int curPos) {
        this.curPos = curPos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_pop_audio, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChapterBean bean = mDatas.get(position);
        // The click listener reads this field, so it must hold the row the holder currently shows.
        holder.position = position;
        holder.titleTv.setText(bean.title);
        holder.timeTv.setText(bean.time);
        // Title and time share one colour, so the two texts of a row always match.
        int color = UIUtils.getColor(position == curPos ? R.color.colorMusicProgress : R.color.black_grey);
        holder.titleTv.setTextColor(color);
        holder.timeTv.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView titleTv;
        TextView timeTv;

        ViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.titleTv);
            timeTv = view.findViewById(R.id.timeTv);
            // 点击播放该章节并关闭弹窗
            view.setOnClickListener(v -> {
                // With no audio binder the tap only closes the popup.
                if (AppCache.get().audioBinder != null) {
                    AppCache.get().audioBinder.startPlay(position);
                }
                if (activity.popWindow != null) {
                    activity.popWindow.dissmiss();
                }
            });
        }
    }
}
