/*
 * Shows cache sizes on a settings screen built on BasePtrFragment. getPresenterData sums file
 * bytes in the audio, book and image cache directories recursively and publishes four formatted
 * strings: the total and then each part. onDataSetChanged writes them into four text views. A
 * clear button deletes a directory on a background thread and shows the result on the UI thread.
 * On success, refresh recomputes the sizes off the UI thread and then updates the views on the UI
 * thread.
 */
package cn.vellavo.app.fragment.mainpage;

import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.fragment.BasePtrFragment;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;

public class SetFragment extends BasePtrFragment<Object, MainActivity> {


    TextView userTv;
    TextView fileTv;
    TextView bindWechatTv;
    CheckBox bindWechatCb;
    TextView bindQQTv;
    CheckBox bindQQCb;
    TextView bindPhoneTv;
    CheckBox bindPhoneCb;
    TextView fileExportTv;
    TextView fgPlayTv;
    Switch fgPlaySwitch;
    Switch fgDownSwitch;
    TextView fgDownTv;
    TextView fgplayNextTv;
    Switch fgplayNextSwitch;
    TextView allCacheTv;
    TextView clearAllCacheBtn;
    TextView audioCacheTv;
    TextView clearAudioCacheBtn;
    TextView coverCacheTv;
    TextView clearCoverCacheBtn;
    TextView imageCacheTv;
    TextView clearImageCacheBtn;
    TextView recoverPwdTv;
    /**
     * Written on a background thread in getPresenterData and read on the UI thread in
     * onDataSetChanged. The list is swapped as a whole, so the reader sees the old or new list.
     */
    volatile ArrayList<String> caches = new ArrayList<>();

    @Override
    protected ApiParam getApiParam() {
        return null;
    }

    @Override
    protected Object getPresenterData() {
        long audioSize = getCacheSize(FileUtils.getAudioCacheDir().getAbsolutePath());
        long coverSize = getCacheSize(FileUtils.getBookDir());
        long imageSize = getCacheSize(FileUtils.getImageCacheDir().getAbsolutePath());

        // Filled completely in a local list before it is assigned to the field, so the UI never
        // reads a partly built list.
        ArrayList<String> caches = new ArrayList<>();
        // The total is the sum of the three sizes; for example 1,000,000 + 200,000 + 300,000 gives
        // 1,500,000 bytes before formatting.
        caches.add(formatSize(audioSize + coverSize + imageSize));
        caches.add(formatSize(audioSize));
        caches.add(formatSize(coverSize));
        caches.add(formatSize(imageSize));
        this.caches = caches;
        return caches;
    }

    private String formatSize(long len) {
        // Uses Android's Formatter to turn a byte count into a readable size string.
        return Formatter.formatFileSize(getActivity(), len);
    }

    private long getCacheSize(String dir) {
        long count = 0;
        File file = new File(dir);
        // Adds file lengths and recurses into subdirectories. A missing path counts 0, and a path
        // that is a plain file counts its own length. The listFiles null check covers directories
        // that cannot be listed.
        if (file.exists() && file.isDirectory() && file.listFiles() != null) {
            for (File ff : file.listFiles()) {
                if (ff.isFile()) {
                    count += ff.length();
                }else if (ff.isDirectory()){
                    count+=getCacheSize(ff.getAbsolutePath());
                }
            }

        }else if (file.exists()&&file.isFile()){
            count+=file.length();
        }
        return count;
    }

    @Override
    protected void onSuccessView() {

    }

    @Override
    protected void onDataSetChanged() {

        // Skips the update when no sizes have been computed yet or when any target view is
        // unbound.
        if (caches.size() < 1 || allCacheTv == null || audioCacheTv == null || coverCacheTv == null || imageCacheTv == null)
            return;

        allCacheTv.setText("所有缓存: " + caches.get(0));
        audioCacheTv.setText("  音频缓存: " + caches.get(1));
        coverCacheTv.setText("  封面缓存: " + caches.get(2));
        imageCacheTv.setText("  图片缓存: " + caches.get(3));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearAllCacheBtn:
            case R.id.clearAudioCacheBtn:
            case R.id.clearCoverCacheBtn:
            case R.id.clearImageCacheBtn:
                // All four buttons go through one method keyed by the clicked id.
                clearCache(view.getId());//清除缓存
                break;
        }
    }

    //清除单个或者全部缓存
    private void clearCache(int id) {
        String dir = "";
        switch (id) {
            case R.id.clearAllCacheBtn:
                // The all button deletes the directory from FileUtils.getCacheDir() as a single
                // path.
                dir = FileUtils.getCacheDir();
                break;
            case R.id.clearAudioCacheBtn:
                dir = FileUtils.getAudioCacheDir().getAbsolutePath();
                break;
            case R.id.clearCoverCacheBtn:
                dir = FileUtils.getBookDir();
                break;
            case R.id.clearImageCacheBtn:
                dir = FileUtils.getImageCacheDir().getAbsolutePath();
                break;
        }
        // Copied to an effectively final local so the lambda can capture it.
        String finalDir = dir;
        UIUtils.runONSonThread(() -> {
            boolean ok = FileUtils.deleteDirectory(finalDir);
            // The delete runs on a worker thread, so the toast is posted back to the UI thread.
            UIUtils.runOnUIThread(() -> UIUtils.tip(ok ? "清除成功！" : "清除失败"));

            if (ok) {
                // refresh is called from the worker thread here and does its own thread switching.
                refresh();
            }
        });
    }

    @Override
    public void refresh() {

        // Walking the directories can be slow, so sizes are computed in the background and only
        // the text update runs on the UI thread.
        UIUtils.runONSonThread(() -> {
            getPresenterData();
            UIUtils.runOnUIThread(() -> {
                onDataSetChanged();
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }



}
