/*
 * Bound service whose binder passes each download request, a book plus its chosen chapters,
 * straight to the DownManger singleton; the service keeps no queue or state of its own.
 */
package cn.vellavo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.manager.DownManger;

import java.util.ArrayList;

/**
 * 下载服务，下载队列由 DownManger 管理
 */
public class DownService extends Service {

    /**
     * One binder per service, returned to every client that binds.
     */
    private DownBinder mDownBinder = new DownBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mDownBinder;
    }

    public class DownBinder extends Binder {
        public void startDown(BookBean book, ArrayList<ChapterBean> chapters) {
            DownManger.getInstance().download(book, chapters);
        }
    }
}
