/*
 * Queues audio chapters of a book for download and works through them one at a time. download
 * stores the book, the chapters and a form of quoted chapter ids, and checkCanDown posts that form
 * with the current user. On a "download" answer, canDown writes the book, chapters and download
 * rows and fills mDownInfoMap, keyed by chapter aid, then starts doDownload on a background thread
 * if none is running (index == -1). doDownload takes the first row of the download table and
 * fetches it with a resumable xUtils request. Success, error and cancel callbacks update the rows,
 * notify the static observers and chain the next chapter until the map is empty.
 */
package cn.vellavo.app.manager;

import android.util.Log;

import cn.vellavo.app.activity.mine.PayActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.DoResult;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.ChapDao;
import cn.vellavo.app.model.DownDao;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownManger {


	/**
	 * Created when the class loads; canDown replaces all three with fresh instances on each call.
	 */
	private static DownDao downDao = new DownDao(UIUtils.getContext());
	private static BookDao bookDao = new BookDao(UIUtils.getContext());
	private static ChapDao chapDao = new ChapDao(UIUtils.getContext());
	/**
	 * Values for DownBean.state, from 1 (undone) to 6 (success); observers read them from the bean
	 * they are handed.
	 */
	public static final int STATE_UNDO = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_DOWNLOADING = 3;
	public static final int STATE_PAUSE = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_SUCCESS = 6;

	/**
	 * -1 means no worker is running; 0 is set when a worker is started and is only ever reset to
	 * -1.
	 */
	public int index = -1;

	/**
	 * Holds every chapter that is queued or downloading; its size decides whether a finished
	 * download chains the next one.
	 */
	public ConcurrentHashMap<String, DownBean> mDownInfoMap;

	/**
	 * Shared by all instances; notify methods call observers in registration order.
	 */
	public static ArrayList<DownloadObserber> mObservers = new ArrayList<DownloadObserber>();

	public static DownManger downManger = new DownManger();

	/**
	 * Handle of the request in flight, set by doDownload and used by cancel and resumeFromRom.
	 */
	public Callback.Cancelable cancelable;

	public static DownManger getInstance() {
		return downManger;
	}


	/**
	 * Kept between download and the asynchronous answer in checkCanDown, so a second download call
	 * before that answer replaces what canDown receives.
	 */
	private HashMap<String, String> downParams;
	private BookBean curBook;
	private ArrayList<ChapterBean> curChaps;

	/**
	 * The bean last started or cancelled, which cancel() acts on; starts as an empty DownBean.
	 */
	public DownBean curDown;

	public void registerDownloadOberver(DownloadObserber obserber) {
		if (obserber == null || mObservers.contains(obserber)) {
			return;
		}
		mObservers.add(obserber);
	}

	public void unregisterDownloadOberver(DownloadObserber obserber) {
		if (obserber == null || !mObservers.contains(obserber)) {
			return;
		}
		mObservers.remove(obserber);
	}

	public void notifyStateChanged(DownBean info) {
		if (mObservers == null) return;
		for (DownloadObserber obserber : mObservers) {
			obserber.downloadStateChanged(info);
		}
	}

	public void notifyProgressChanged(DownBean info) {
		if (mObservers == null) return;
		for (DownloadObserber obserber : mObservers) {
			obserber.downloadProgressChanged(info);
		}
	}


	public DownManger() {
		mDownInfoMap = new ConcurrentHashMap<>();
		curDown = new DownBean();
	}

	/**
	 * Rejects a book id of "0" or empty and an empty or null chapter list with a tip, leaving the
	 * previous request state untouched.
	 */
	public synchronized void download(BookBean bid, ArrayList<ChapterBean> aids) {
		if ("0".equals(bid.bid) || StringUtils.isEmpty(bid.bid) || aids == null || aids.size() < 1) {
			UIUtils.tip("参数异常，请重新进入图书页面提交下载！");
			return;
		}

		// For chapters with aids 12 and 15 the builder ends as "'12','15'" once the trailing comma
		// is dropped.
		StringBuilder builder = new StringBuilder();

		for (ChapterBean aid : aids) {
			builder.append("'");
			builder.append(aid.aid);
			builder.append("'");
			builder.append(",");
		}

		//去掉末尾的逗号
		builder.deleteCharAt(builder.length() - 1);

		curBook = bid;
		curChaps = aids;

		downParams = new HashMap<>();
		downParams.put("bid", bid.bid);
		downParams.put("aids", builder.toString());

		checkCanDown();
	}

	/**
	 * downParams persists, so a later call resends the last request with the user's current istdf
	 * and userid filled in again.
	 */
	public void checkCanDown() {
		if (downParams == null) return;

		downParams.put("istdf", GytsApp.curUser.istdf + "");
		downParams.put("userid", GytsApp.curUser.userid + "");

		String url = Api.getDownUrl();
		Log.i("msm", "checkCanDown: " + url);

		PostFormBuilder post = OkHttpUtils.post().url(url);
		post.params(downParams).build().execute(new com.zhy.http.okhttp.callback.Callback<DoResult>() {


			@Override
			public DoResult parseNetworkResponse(Response response, int id) throws Exception {
				String json = response.body().string();
				return JsonUtil.parseJson(json, DoResult.class);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.w("msm", "onError: " + e.getMessage());
			}

			@Override
			public void onResponse(DoResult result, int id) {
				Log.i("msm", "onResponse: " + result);
				// A null answer or one without tourl ends silently.
				if (result == null || result.tourl == null) return;
				if ("download".equals(result.tourl)) { //允许用户继续操作
					canDown(curBook, curChaps);
				} else {
					UIUtils.tip(result.msg);
					// Only the payment and login routes open a page, each setting pageFrom to 123
					// first; any other tourl only shows the message.
					switch (result.tourl) {
						case "/me/zf":
							GytsApp.pageFrom = 123;
							UIUtils.startActivity(PayActivity.class);
							break;
						case "/me/login":
							GytsApp.pageFrom = 123;
							UIUtils.startActivity(UserActivity.class, "action", 104);
							break;
					}

				}
			}
		});
	}

	private synchronized void canDown(BookBean bookBean, ArrayList<ChapterBean> aids) {

		downDao = new DownDao(UIUtils.getContext());
		bookDao = new BookDao(UIUtils.getContext());
		chapDao = new ChapDao(UIUtils.getContext());
		//保存图书为正在下载
		bookDao.insert(bookBean);
		//处理章节，准备下载URL
		if (aids == null) return;

		UIUtils.tip("开始下载了！");

		for (ChapterBean aid : aids) {
			// Reuses the bean already in the map so its state is shared; otherwise a new one is
			// built from the book and chapter.
			DownBean downBean = mDownInfoMap.get(aid.aid);

			if (downBean == null) {
				downBean = DownBean.copy(bookBean, aid);
			}
			// Every requested chapter is set to waiting and observers are told, even the ones
			// skipped just below.
			downBean.state = STATE_WAITING;
			//替换下载地址的域名
			downBean.src = downBean.src.replace("http://media.old-host.example", "http://media.new-host.example:88");
			notifyStateChanged(downBean);

			//已在队列中或已下载过的跳过
			ChapterBean chapterBean = chapDao.query(aid.aid);
			// Skips chapters already queued, and chapters whose file exists and whose chapter row
			// is stored.
			if (mDownInfoMap.containsKey(aid.aid) || (FileUtils.exists(downBean.path) && chapterBean != null)) {
				continue;
			}

			// Queued in memory and in the download table; doDownload reads the table, so both must
			// be written.
			mDownInfoMap.put(aid.aid, downBean);
			downDao.insert(downBean);

			//更新数据库中存储的章节数据
			aid.bid = bookBean.bid;
			chapDao.insert(aid);
		}

		// Starts a background worker only when idle and something was queued; a running worker
		// picks up new rows from the table.
		if (index == -1 && mDownInfoMap.size() > 0) {
			// Set here, inside the synchronized method, before the thread starts, so a second call
			// cannot start a second worker.
			index = 0;
			UIUtils.runONSonThread(() -> {
				doDownload();
			});
		}

	}

	//从内存中取出队列继续下载
	public synchronized void resumeFromRom() {
		// With nothing queued the worker flag is cleared and nothing starts.
		if (mDownInfoMap == null || mDownInfoMap.size() < 1) {
			index = -1;
			return;
		}
		// A request in flight is paused first and the flag cleared, so the new worker starts again
		// from the first table row.
		if (cancelable != null && !cancelable.isCancelled()) {
			cancel();
			index = -1;
		}

		if (index == -1) {
			index = 0;
			UIUtils.runONSonThread(() -> {
				doDownload();
			});
		}
	}

	//从数据库中取出队列下载
	public synchronized void resumeFromDb() {
		// Looks only at the in-memory map; the worker itself reads rows from the download table.
		if (mDownInfoMap == null || mDownInfoMap.size() < 1) {
			index = -1;
			return;
		}
		if (index == -1) {
			index = 0;
			UIUtils.runONSonThread(() -> {
				doDownload();
			});
		}
	}

	//取消当前任务
	public synchronized void cancel() {
		cancel(curDown);
	}

	public synchronized void cancel(DownBean info) {
		// Does nothing when no request is in flight or it is already cancelled; the map's copy of
		// the bean decides the state check.
		if (info == null || cancelable == null || cancelable.isCancelled()) return;

		DownBean downBean = mDownInfoMap.get(info.aid);
		if (downBean == null) return;

		// Only waiting or downloading entries are paused; the row is saved before the request is
		// cancelled, and onCancelled then saves the pause again.
		if (downBean.state == STATE_WAITING || downBean.state == STATE_DOWNLOADING) {
			downBean.state = STATE_PAUSE;
			index = -1;
			notifyStateChanged(downBean);
			updateDownDb(downBean);
			cancelable.cancel();
		}
	}


	/**
	 * Progress and state are always saved. On success the book's download count goes up by one and
	 * the chapter is marked local with its size and path; a book or chapter row deleted while the
	 * chapter was queued leaves nothing to update.
	 */
	private void updateDownDb(DownBean finalDownBean) {
		downDao.update(finalDownBean);
		if (finalDownBean.state != STATE_SUCCESS) return;

		BookBean bookBean = bookDao.query(finalDownBean.bid);
		ChapterBean chapBean = chapDao.query(finalDownBean.aid);
		// Observers still get the success state when the rows are gone.
		if (bookBean == null || chapBean == null) {
			notifyStateChanged(finalDownBean);
			return;
		}
		bookBean.dnum++;

		bookDao.update(bookBean);

		chapBean.islocal = true;
		chapBean.size = finalDownBean.total;
		chapBean.src0 = finalDownBean.path;

		chapDao.update(chapBean);

		notifyStateChanged(finalDownBean);

	}

	/**
	 * Runs on the worker thread; the order of downloads follows DownDao.queryFirst, not the map.
	 */
	private void doDownload() {
		if (mDownInfoMap == null || mDownInfoMap.size() < 1) return;

		DownBean finalDownBean = downDao.queryFirst();
		//内存中的条目换成正在下载的这一条，暂停时读取的是它的状态
		mDownInfoMap.put(finalDownBean.aid, finalDownBean);

		// An existing file counts as already downloaded, with no network request.
		if (new File(finalDownBean.path).exists()) {
			onMySuccess(finalDownBean, true);
			return;
		}

		RequestParams params = new RequestParams(finalDownBean.src);
		LogUtils.w(finalDownBean.src);
		params.setSaveFilePath(finalDownBean.path);
		//允许下载过程中快速取消
		params.setCancelFast(true);
		//设置是否根据 Content-Disposition 重命名下载的文件
		params.setAutoRename(false);
		//断点续传
		params.setAutoResume(true);
		// setAutoResume lets a paused chapter continue from the bytes already saved at path.
		cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onSuccess(File result) {
				onMySuccess(finalDownBean, false);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.w("msm", "onError: " + ex.getMessage());
				UIUtils.tip(finalDownBean.bname + "-" + finalDownBean.title + "下载失败！");
				//下载失败的条目移出队列，继续下载下一条
				finalDownBean.state = STATE_ERROR;
				notifyStateChanged(finalDownBean);
				mDownInfoMap.remove(finalDownBean.aid);
				downDao.delete(finalDownBean);
				// A failure moves on to the next table row inside the callback; an empty map
				// clears the worker flag.
				if (mDownInfoMap.size() == 0) {
					index = -1;
				} else {
					doDownload();
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// The entry stays in the map and table, so a later resume restarts this chapter;
				// curDown points at it for cancel().
				finalDownBean.state = STATE_PAUSE;
				curDown = finalDownBean;

				notifyStateChanged(finalDownBean);
				updateDownDb(finalDownBean);

				Log.w("msm", "onCancelled:" + cex.getMessage());
			}

			@Override
			public void onFinished() {
				Log.w("msm", "onFinished:");
				//只剩当前一条时通知观察者
				if (mDownInfoMap.size() == 1) {
					notifyStateChanged(null);
				}
			}

			@Override
			public void onWaiting() {
				Log.d("msm", "onWaiting:");

				// Saved as waiting so a restart shows the row as queued.
				finalDownBean.state = STATE_WAITING;
				notifyStateChanged(finalDownBean);
				updateDownDb(finalDownBean);
			}

			@Override
			public void onStarted() {
				Log.w("msm", "onStarted:");
				finalDownBean.state = STATE_DOWNLOADING;
				curDown = finalDownBean;

				notifyStateChanged(finalDownBean);
				updateDownDb(finalDownBean);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Each progress tick both notifies observers and writes the row, so now and total
				// are stored when a pause comes.
				finalDownBean.total = (int) total;
				finalDownBean.now = (int) current;

				notifyProgressChanged(finalDownBean);
				updateDownDb(finalDownBean);
			}
		});
	}

	/**
	 * isAgain only picks the message; both paths mark success, remove the entry and chain the
	 * next.
	 */
	private synchronized void onMySuccess(DownBean finalDownBean, boolean isAgain) {
		String tips = isAgain ? "已经下载过" : "下载成功！";
		UIUtils.runOnUIThread(
		() -> UIUtils.tip(finalDownBean.bname + "-" + finalDownBean.title + tips));

		LogUtils.w("onSuccess: ");

		//先更改数据库状态
		finalDownBean.state = STATE_SUCCESS;
		// The state is saved before the entry is removed, so the book count and chapter fields are
		// written while both rows can still be found.
		updateDownDb(finalDownBean);

		//修改内存状态
		mDownInfoMap.remove(finalDownBean.aid);

		//从下载表中删除该条目
		DownBean downBean = downDao.query(finalDownBean.aid);
		// Re-queries by aid before deleting, so a row already deleted is skipped.
		if (downBean != null) downDao.delete(downBean);

		//已经没有下载的条目
		if (mDownInfoMap.size() == 0) {

			UIUtils.runOnUIThread(() -> UIUtils.tip("列表中的所有音频均已下载成功！"));

			// The worker is marked idle, and observers get null for both progress and state as the
			// all-done signal.
			index = -1;
			notifyProgressChanged(null);
			notifyStateChanged(null);
		} else {
			//集合中还有单集
			doDownload();
		}

	}


	/**
	 * Both methods also receive null: state when one entry remains at onFinished or the queue
	 * empties, progress when it empties.
	 */
	public interface DownloadObserber {

		public void downloadStateChanged(DownBean info);//下载状态发生改变

		public void downloadProgressChanged(DownBean info);//下载进度发生改变
	}

}
