/*
 * Drives a bottom playback bar. It inflates the bar's layout and, on each playback event from
 * EventBus, moves the progress bar and refreshes the title, cover, artist and play icon. The last
 * title, cover and artist shown are cached, so only changed values reach the views.
 */
package cn.vellavo.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.vellavo.app.R;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomPlayerHolder extends BaseHolder{
    @BindView(R.id.iv_play_bar_cover) ImageView ivPlayBarCover;
    @BindView(R.id.tv_play_bar_title) TextView tvPlayBarTitle;
    @BindView(R.id.tv_play_bar_artist) TextView tvPlayBarArtist;
    @BindView(R.id.iv_play_bar_play) ImageView ivPlayBarPlay;
    @BindView(R.id.iv_play_bar_next) ImageView ivPlayBarNext;
    @BindView(R.id.v_play_bar_playlist) ImageView vPlayBarPlaylist;
    @BindView(R.id.pb_play_bar) ProgressBar pbPlayBar;
    @BindView(R.id.bottomLl) LinearLayout bottomLl;

    /**
     * Start as empty strings, so the first event with a non-empty value updates the view.
     */
    private String lastBname = "";
    private String lastCover = "";
    private String lastAtitle = "";
    private boolean lastIsPlaying = false;

    @Override
    public View initView() {
        return UIUtils.inflate(R.layout.bottomplaybar);
    }

    /**
     * EventBus delivers this on the main thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {
        // 111: playback info update (progress, title, cover, artist, playing state)
        if (event.getAction() == ActionConst.CHAGNE_PROGRESS) {

            // Values are positional: index 0 is an Integer percentage, 1 to 3 are non-null Strings
            // because equals is called on them, and 4 is a Boolean. For example, {42, "A",
            // "c.jpg", "B", true} sets progress 42 and selects the play icon.
            int percent = (int) (event.getValues()[0]);
            String bname = (String) event.getValues()[1];
            String cover = (String) event.getValues()[2];
            String artist = (String) event.getValues()[3];
            boolean isPlaying = (boolean) event.getValues()[4];

            pbPlayBar.setProgress(percent);
            // Comparing with the cached value skips resetting text and reloading the cover when
            // the same track is reported again on a progress tick.
            if (!bname.equals(lastBname)) {
                tvPlayBarTitle.setText(bname);
            }
            if (!cover.equals(lastCover)) {
                UIUtils.bindImage(cover, ivPlayBarCover);
            }
            if (!artist.equals(lastAtitle)) {
                tvPlayBarArtist.setText(artist);
            }
            ivPlayBarPlay.setSelected(isPlaying);

            // The cache is updated only after the comparisons, so each check sees the previous
            // event's values.
            lastBname = bname;
            lastCover = cover;
            lastAtitle = artist;
            lastIsPlaying = isPlaying;
        }
    }

    @Override
    public void refreshView(Object data) {

    }

    @OnClick({R.id.iv_play_bar_play, R.id.iv_play_bar_next, R.id.v_play_bar_playlist})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_play_bar_play:
                break;
            case R.id.iv_play_bar_next:
                break;
            case R.id.v_play_bar_playlist:
                break;
        }
    }
}
