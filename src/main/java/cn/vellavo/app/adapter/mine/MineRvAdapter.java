/*
 * Builds the personal menu from a string array whose entries each hold an icon name, a title and a
 * description separated by "@@". Clicks on rows 0 to 3 open listening, payment, favourite and
 * consumption record screens, passing the current user's id and istdf flag. Row 4 opens a timer
 * dialog, and the chosen value starts QuitTimer. Every holder registers itself as the QuitTimer
 * listener, but only the holder at position 4 reacts: it shows the countdown in its title and
 * pauses playback when the countdown reaches zero.
 */
package cn.vellavo.app.adapter.mine;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.mine.ConsumeActivity;
import cn.vellavo.app.activity.mine.FavActivity;
import cn.vellavo.app.activity.mine.PayActivity;
import cn.vellavo.app.activity.mine.StRecordActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.service.QuitTimer;
import cn.vellavo.app.utils.SystemUtils;
import cn.vellavo.app.utils.UIUtils;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * 我的适配器
 */

public class MineRvAdapter extends RecyclerView.Adapter {
    public FragmentActivity activity;
    public String[] meList;

    public MineRvAdapter(String[] meList, FragmentActivity activity) {
        this.meList = meList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIUtils.inflate(R.layout.item_mine_btns, parent);
        return new BodyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BodyHolder bodyHolder = (BodyHolder) holder;
        // For "a_b@@T@@D" the icon becomes "{a-b}", the title T and the description D. An entry
        // with fewer than three parts throws.
        String parts[] = meList[position].split("@@");
        bodyHolder.itv.setText("");
        // Iconify reads braces as icon markup, and underscores in the entry are turned into the
        // hyphens its icon keys use.
        bodyHolder.itv.setText("{" + parts[0].replace("_", "-") + "}");
        bodyHolder.titleTv.setText(parts[1]);
        bodyHolder.desTv.setText(parts[2]);
        // onTimer and the click listener both rely on this field to recognise the timer row and to
        // choose the target screen.
        bodyHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return meList.length;
    }

    class BodyHolder extends RecyclerView.ViewHolder implements QuitTimer.OnTimerListener {
        int position;
        @BindView(R.id.itv)
        IconTextView itv;
        @BindView(R.id.bnameTv)
        TextView titleTv;
        @BindView(R.id.des)
        TextView desTv;

        BodyHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new OnItemClickListener());
            // Each holder created registers as the timer listener, and onTimer filters by
            // position.
            QuitTimer timer = QuitTimer.get();
            timer.setOnTimerListener(this);
        }

        @Override
        public void onTimer(long remain) {
            if (position == 4) {//time
                String s = UIUtils.getString(R.string.menu_timer);
                // While time remains, the menu_timer label plus an "(mm:ss)" pattern is formatted
                // with remain; at zero only the plain label is shown.
                titleTv.setText(remain > 0 ? SystemUtils.formatTime(s + "(mm:ss)", remain) : s);

                // togglePlay only runs when the player is set to play, so a player that is already
                // paused is not started again at zero.
                if (remain == 0 && AppCache.get().audioBinder.getMediaPlayer().getPlayWhenReady()) {//定时器到了 恰好在播
                    AppCache.get().audioBinder.togglePlay();
                }
            }
        }


        public class OnItemClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The timer row works offline, while every other row needs a network connection.
                if (!HttpHelper.isNetworkAvailable(activity) && position != 4) {
                    UIUtils.tip("网络连接失败！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("uid", GytsApp.curUser.userid);
                intent.putExtra("istdf", GytsApp.curUser.istdf);
                switch (position) {
                    case 0://收听记录
                        intent.setClass(activity, StRecordActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 1://付费记录
                        intent.setClass(activity, PayActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 2://我的收藏
                        intent.setClass(activity, FavActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 3://消费记录
                        intent.setClass(activity, ConsumeActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 4://timer
                        timerDialog();
                        break;
                }
            }
        }

    }

    private void timerDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_timer)
                .setItems(activity.getResources().getStringArray(R.array.timer_text), (dialog, which) -> {
                    // which indexes both timer_text and timer_int, so the two arrays must line up
                    // entry by entry, and the number is taken as minutes.
                    int minuts_in = activity.getResources().getIntArray(R.array.timer_int)[which];
                    startTimer(minuts_in);
                })
                .show();
    }

    private void startTimer(int minutes) {
        QuitTimer timer = QuitTimer.get();
        // Minutes become milliseconds in int arithmetic, for example 30 gives 1,800,000; this
        // stays in range up to about 35,791 minutes.
        timer.start(minutes * 60 * 1000);
        // A chosen value of 0 starts the timer with zero time and is reported as a cancel.
        if (minutes > 0) {
            UIUtils.tip(activity.getString(R.string.timer_set, String.valueOf(minutes)));
        } else {
            UIUtils.tip("" + UIUtils.getString(R.string.timer_cancel));
        }
    }
}
