/*
 * Runs a one-at-a-time download queue kept in the download table. A bound client calls downStart
 * or downResume, which take the first queued row from DownDao and pass it to webDownload.
 * webDownload fetches the row's src with xUtils HTTP into a per-book folder on external storage.
 * Each success or error removes the row and at once starts the next first row, so the queue drains
 * itself until getFirstData returns null. Start, progress, completion, resume and cancel are
 * broadcast as JSON through sendStatusChange, and the service stays in the foreground with a
 * notification while a request runs.
 */
package cn.vellavo.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.dao.DownDao;
import cn.vellavo.app.po.Downing;
import cn.vellavo.app.utils.MaUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadService extends Service{
    /**
     * Set in onStartCommand, and the binder calls use it, so the service must be started, not only
     * bound, before downStart, downResume or a download callback runs.
     */
    private DownDao downDao;
    public static final String TAG = "cn.vellavo downservice";
    private JSONArray dlItems = null;
    private JSONObject binfo = null;
    private Map<String, Downing> map = new HashMap<String, Downing>();
    /**
     * Holds the last state passed to sendStatusChange.
     */
    private STATE state = STATE.DOWN_NONE;
    /**
     * Handle of the most recent request made by webDownload. downCancel cancels through it; it
     * stays null until the first download starts.
     */
    private Callback.Cancelable cancelable;
    /**
     * The row last handed to webDownload. The binder methods read its names for their broadcasts,
     * and audioNotification reads them for the notification text.
     */
    private Downing curItem;
    /**
     * Byte total from the latest onLoading call, cast to int. onSuccess reports it as both now and
     * total and stores it as the chapter size.
     */
    private int totalSize;
    /**
     * Ordinals of these constants are what go into broadcasts and into the download table's state
     * column, so reordering them changes the numbers that are stored and sent.
     */
    public enum STATE {
        DOWN_NONE, DOWN_STARTING, DOWN_RUNNING, DOWN_PAUSED, DOWN_STOPPED, DOWN_LOADING, DOWN_COMPLETE,  DOWN_CANCEL,DOWN_RESUME
    }
    private NotificationManager manager;
    /**
     * Notification id passed to startForeground.
     */
    private static final int NOTIFYNO = 2;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new DownDao and fresh empty JSON holders are made on every start command, not once in
        // onCreate.
        this.downDao = new DownDao(getApplicationContext());
        try {
            this.binfo = new JSONObject("{}");
            this.dlItems = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent,flags,startId);
    }

    /**
     * Binder returned by onBind; its methods drive the queue only through webDownload and the
     * current cancelable.
     */
    private IDownloadService.Stub myBinder = new IDownloadService.Stub() {
        @Override
        public void downStart() throws RemoteException {
            // webDownload sets curItem before the broadcast below reads it. An empty queue starts
            // and reports nothing.
            Downing first = downDao.getFirstData();
            webDownload(first);
            if (first != null)
                sendStatusChange(curItem.aid, curItem.bname, curItem.title, STATE.DOWN_STARTING, 0, 1);
        }

        @Override
        public void downCancel() throws RemoteException {
            // Nothing has been started yet, so there is nothing to cancel or report.
            if (cancelable == null) {
                return;
            }
            // Only onSuccess and onError remove the queue row, so after a cancel the row is still
            // first in the table and downResume starts it again.
            cancelable.cancel();
            sendStatusChange(curItem.aid, curItem.bname, curItem.title, STATE.DOWN_CANCEL, 0, 1);
        }

        @Override
        public void downResume() throws RemoteException {
            // Same path as downStart but announces DOWN_RESUME; with auto-resume on, the request
            // continues the partial file at the same path.
            Downing first = downDao.getFirstData();
            webDownload(first);
            if (first != null)
                sendStatusChange(curItem.aid, curItem.bname, curItem.title, STATE.DOWN_RESUME, 0, 1);
        }
    };

    /**
     * Whole-number percentage seen in the previous onLoading call. Being a field, it carries over
     * from one download to the next.
     */
    int lastPos = 0;
    /**
     * A null row does nothing, which is how the chained queue stops.
     */
    private void webDownload(final Downing downing) {
        if (downing != null) {
            this.curItem = downing;
            UUID uuid = UUID.randomUUID();
            String filename;
            // A set, non-zero aid names the file, otherwise a random UUID does. For example, aid
            // 57 with bid b1 saves to gytsdownload/b1/57 plus the extension MaUtils.getFileExt
            // takes from src.
            if(downing.aid!=null&&downing.aid!=0)
                filename = downing.aid+"";
            else
                filename = uuid.toString();

            String fileStr = Environment.getExternalStorageDirectory() +
                    "/gytsdownload/" +
                    downing.bid + "/" +
                    filename + MaUtils.getFileExt(downing.src);

            RequestParams params = new RequestParams(downing.src);
            params.setSaveFilePath(fileStr);
            params.setCancelFast(true);
            // With auto-rename off, the saved file keeps exactly fileStr as its path, which
            // onSuccess stores. Auto-resume lets a restarted request continue the partial file.
            params.setAutoRename(false);
            params.setAutoResume(true);
            cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // 注意这里直接或者结果里面的文件名和上面的{SaveFilePaht}一致，
                    // 所以不需要重命名
                    JSONObject xzedInfo = new JSONObject();
                    JSONObject abi = new JSONObject();
                    try {
                        // These keys are the ones updateXzed reads. It deletes the queue row,
                        // marks the chap row local with this path and size, and recounts the
                        // book's local chapters.
                        xzedInfo.put("size", totalSize);
                        xzedInfo.put("src",result.getAbsolutePath());
                        xzedInfo.put("aid",downing.aid);
                        xzedInfo.put("bid",downing.bid);
                        downDao.updateXzed(xzedInfo);
                        sendStatusChange(downing.aid, downing.bname, downing.title, STATE.DOWN_COMPLETE,totalSize,totalSize);
                        // updateXzed has already removed this row, so the next call gets a
                        // different row or null.
                        webDownload(downDao.getFirstData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.d(TAG, "onSuccess:" + ex.getMessage());
                    // A failed item is dropped from the queue rather than retried, then the next
                    // one starts.
                    downDao.delete(downing.aid);
                    webDownload(downDao.getFirstData());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Log.d(TAG, "onCancelled:" + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    Log.d(TAG, "onFinished:");
                    // Runs after success, error or cancel and removes the foreground notification
                    // set up in onStarted.
                    stopForeground(true);
                }

                @Override
                public void onWaiting() {
                    Log.d(TAG, "onWaiting:");
                }

                @Override
                public void onStarted() {
                    Log.d(TAG, "onStarted:");
                    // Each new request puts the service in the foreground with a notification
                    // built from curItem.
                    audioNotification();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.d(TAG, "onLoading==" + current + "/" + total + ",isDownloading==" + isDownloading);
                    // The percentage is truncated, and state is written and broadcast only when it
                    // rises by at least one point. Example: current 3,500,000 of total 10,000,000
                    // gives 35, which reports if lastPos was 34 and not if it was 35.
                    totalSize = (int) total;
                    int pos = (int) (current * 100 / total);
                    if(pos-lastPos>=1){
                        // updateState first zeroes state on every download row, so afterwards only
                        // this aid carries DOWN_RUNNING's ordinal.
                        downDao.updateState(new Downing(STATE.DOWN_RUNNING.ordinal(),totalSize,(int)current,downing.aid));
                        sendStatusChange(downing.aid, downing.bname, downing.title, STATE.DOWN_RUNNING, (int)current, totalSize);
                    }
                    // Updated on every call, so a drop in percentage, as at the start of the next
                    // file, resets the baseline without a report.
                    lastPos = pos;
                }
            });
        }
    }

    /**
     * Uses curItem's book and chapter names, or fixed default text when there is no book name, and
     * makes the result the foreground notification.
     */
    private void audioNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Log.d(TAG, "audioNotification: curItem"+curItem.toString());
        String nTitle,nContent;
        if(curItem==null||curItem.bname==null){
            nTitle = "广雅听书";
            nContent = "正在下载...";
        }else{
            nTitle = curItem.bname;
            nContent = curItem.title+"正在下载...";
        }
        builder.setContentTitle(nTitle)
                .setContentText(nContent)
                .setSmallIcon(R.drawable.icon);
        // A tap opens MainActivity as a launcher intent. FLAG_UPDATE_CURRENT reuses the one
        // PendingIntent at request code 0.
        Intent notifyIntent = new Intent(DownloadService.this, MainActivity.class);
        notifyIntent.setAction(Intent.ACTION_MAIN);
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(DownloadService.this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(notifyPendingIntent);
        Notification notification = builder.build();
        manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        startForeground(NOTIFYNO, notification);
    }

    /**
     * Broadcasts a JSON string in extra downstate with action downstate.receiver. State is sent as
     * its ordinal; now and total are bytes, or 0 and 1 for start, resume and cancel.
     */
    private void sendStatusChange(Integer aid,String bname,String title,STATE state,int now,int total) {
        this.state = state;
        JSONObject statusDetails = new JSONObject();
        try {
            statusDetails.put("aid", aid);
            statusDetails.put("bname", bname);
            statusDetails.put("title", title);
            statusDetails.put("state", state.ordinal());
            statusDetails.put("now", now);
            statusDetails.put("total", total);
        } catch (JSONException e) {
            // The broadcast still goes out, carrying whatever keys were added before the failure.
            LOG.e(TAG, "Failed to create status details", e);
        }
        Intent intent = new Intent();
        intent.setAction("downstate.receiver");
        intent.putExtra("downstate",statusDetails.toString());
        sendBroadcast(intent);
    }
}
