/*
 * Queues download requests in the FileService store and fetches them one at a time from a fixed
 * host into per-item folders under external storage. A "downloadCancel" start only cancels the
 * running transfer. Any other start cancels it, adds each '@@'-separated entry of the fileUrl
 * extra as a ready row, and calls webDownload. webDownload takes the first stored row, splits its
 * key at '~~' into an aid and a path, and starts the transfer. On success or failure it deletes
 * that row and calls itself again, so the queue drains until the store is empty.
 */
package cn.vellavo.cordova.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import cn.vellavo.cordova.mysqlite.Downing;
import cn.vellavo.cordova.mysqlite.FileService;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
	private String[] aidAndPaths;
	private int curIndex = 0, lastCount=0;
	private static String paths = null;
	private static String aids = null;
	private FileService fs;
	private String fileUrl;
	private HttpHandler handler = null;
	private Map<String, Downing> map = new HashMap<String, Downing>();
	
	public static String Tag = "Downloader";
	private final static Object ACTION_DOWNLOADCANCEL = "downloadCancel", ACTION_DOWNLOADFILE = "downloadFile", ACTION_DOWNLOADRESUME = "downloadResume";
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getStringExtra("action");
		if(ACTION_DOWNLOADCANCEL.equals(action)) {
			if(handler != null) handler.cancel();
		} else {
			if(handler != null) handler.cancel();
			
			fileUrl = intent.getStringExtra("fileUrl");
			fs = new FileService(getApplicationContext());

			if(!fileUrl.isEmpty()) 
			{
				// A trailing '@@' is stripped before splitting, e.g. "a~~/x@@b~~/y@@" gives the
				// two entries "a~~/x" and "b~~/y".
				fileUrl = fileUrl.replaceAll("@@$", "");				
				aidAndPaths = fileUrl.split("@@");
				
				lastCount = fs.getCount();//数据库中原有的待下载数目
				for(int i = 0; i< aidAndPaths.length; i++)
				{
					String aidAndPath = aidAndPaths[i];
					// The map is cleared for each entry, so every save call carries only the
					// current row.
					map.clear();
					Downing d = new Downing();
					d.state = "准备就绪";
					d.size = "0m/0m";
					d.progress = 0;
					// Empty entries, such as the one between "@@@@", leave the map empty and add
					// no row.
					if(!aidAndPath.isEmpty()) map.put(aidAndPath, d);
					fs.save(map);
				}
			}
			webDownload();
		}	
		return START_NOT_STICKY;
	}

	int lastPos = 0;
	/*从数据库中获取待下载的数据，下载结束后（成功或失败），删除数据库中对应的数据*/
	private void webDownload() {	
		if(fs.getCount() > 0)
		{
			Map<String, Downing> datas = fs.getFirstData();//datas应该只有一个成员，map的key为“音频id”~~“音频地址”
			List<String> list = new ArrayList<String>(datas.keySet());//将datas的key（string类型）放入list中	
			String[] pp = list.get(0).split("~~");//分割 “音频id”~~“音频地址”
			// A row with an empty aid is deleted and the next row is tried.
			if(!pp[0].isEmpty()) {
				aids = pp[0];
				paths = pp[1];
			} else {
				fs.delete(list.get(0));
				webDownload();
				return;
			}
			String curTitle = aids;
			// The aid must contain '##'; the text before it names the subfolder. For example, aid
			// "album##7" with path "/a/b/song.mp3" gives download/album/song.mp3.
			File file = new File(Environment.getExternalStorageDirectory() + "/download/" + curTitle.substring(0, curTitle.indexOf("##")), getFileName(paths));
			// A target that resolves outside the download folder, e.g. through ".." in the aid, is
			// removed from the queue and the next row is tried.
			if(!isInsideDir(new File(Environment.getExternalStorageDirectory(), "download"), file)) {
				fs.delete(aids + "~~" + paths);
				webDownload();
				return;
			}
			HttpUtils http = new HttpUtils();
			
			handler = http.download("http://pp.media.example" + paths, file.getAbsolutePath(), true, true, new RequestCallBack<File>() {
				
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					// Percent done, truncated: 512000 of 2048000 bytes gives 25.
					int pos = (int)(100 * current / total);

					// lastPos holds the percent from the previous callback, so the store is
					// written only when the percent has risen since then. lastPos is a field and
					// is not reset between transfers.
					if(pos - lastPos >= 1) {
						Downing d = new Downing();
						d.state = "正在下载";
						d.size = byteToStr(current) + "/" + byteToStr(total);
						d.progress = pos;
						map.put(aids + "~~" + paths, d);
						fs.update(map);
					}
					lastPos = pos;
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					fs.delete(aids + "~~" + paths);
					
					webDownload();//下载失败，删除数据库对应数据，继续下载下一条数据
				}
				
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					fs.delete(aids + "~~" + paths);
					
					webDownload();//下载成功，删除数据库对应数据，继续下载下一条数据
				}
			});
		}
	}
	
	private boolean isInsideDir(File dir, File file) {
		try {
			// The separator is appended so that a sibling folder such as "download2" fails the
			// prefix test.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	//获取多媒体文件名字
	private String getFileName(String path) {
	    // Returns the text after the last '/', or the whole string when there is no '/'.
	    String tmp = path.substring(path.lastIndexOf("/") + 1);
		System.out.println("filename--:" + tmp);
		return tmp;
	}
	
	//转换文件大小
	private String byteToStr(long b) {
		String str;
		DecimalFormat df = new DecimalFormat("##0.0");
		// Sizes of at least 1 MiB are shown in M and smaller ones in K: 1572864 gives "1.5M" and
		// 512000 gives "500.0K".
		if(b/1024/1024 > 0) str = df.format(b/(1024 * 1024.0f)) + "M";
		else str = df.format(b/1024.0f) + "K";
		return str;		
	}
}
