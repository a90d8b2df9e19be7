/*
 * Queues downloads in the FileService store and fetches them in sorted order through parallel aid
 * and path arrays. A "downloadCancel" start only cancels the running transfer. Any other start
 * cancels it, adds the '@@'-separated entries of fileUrl as ready rows, rebuilds the arrays from
 * every stored row, and calls webDownload directly when at least one row is kept. Each outcome
 * deletes the current row and advances curIndex until the last index. Progress writes happen only
 * on percent steps. lastPos, the static arrays and isDowning persist across transfers.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService3 extends Service {
	private String[] aidAndPaths;
	private int curIndex = 0, lastCount = 0;
	int lastPos = 0;
	private static String[] paths = null, aids = null;
	private FileService fs;
	private String fileUrl;
	private HttpHandler handler = null;
	private Map<String, Downing> map = new HashMap<String, Downing>();
	private static Boolean isDowning = false;
	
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

			// An empty fileUrl skips queueing but still rebuilds the arrays, so such a start
			// resumes whatever rows are already stored.
			if(!fileUrl.isEmpty()) 
			{
				fileUrl = fileUrl.replaceAll("@@$", "");				
				aidAndPaths = fileUrl.split("@@");
				
				lastCount = fs.getCount();//数据库中原有的待下载数目
				for(int i = 0; i< aidAndPaths.length; i++)
				{
					String aidAndPath = aidAndPaths[i];
					map.clear();
					Downing d = new Downing();
					d.state = "准备就绪";
					d.size = "0m/0m";
					d.progress = 0;
					if(!aidAndPath.isEmpty()) map.put(aidAndPath, d);
					fs.save(map);
				}
			}

			// Rows whose aid part is empty are skipped, and both arrays are then cut to the rows
			// kept.
			paths = new String[fs.getCount()];
			aids = new String[fs.getCount()];
			Map<String, Downing> datas = fs.getData();
			List<String> list = new ArrayList<String>(datas.keySet());//将datas的key（string类型）放入list中	
			// String order of the whole key decides download order, e.g. "a##1~~/x" before
			// "b##1~~/y".
			Collections.sort(list);//排序
			
			curIndex = 0;	
			int ii = 0;
			for(String keys : list)//将datas拆开，分别放入到数组aids和paths中
			{
				String[] pp = keys.split("~~");
				if(!pp[0].isEmpty()) {
					aids[ii] = pp[0];
					paths[ii] = pp[1];
					ii++;
				}
			}
			// Only the first ii slots were filled, so both arrays are cut to exactly the kept
			// rows.
			paths = Arrays.copyOf(paths, ii);
			aids = Arrays.copyOf(aids, ii);
			
			// Skips downloading when no row survived the empty-aid filter, since webDownload reads
			// aids[curIndex].
			if(curIndex < paths.length) webDownload();
		}	
		return START_NOT_STICKY;
	}
	
	private void webDownload() {	
		isDowning = true;
		
		String curTitle = aids[curIndex];
		// The aid must contain '##'. Aid "album##7" with path "/a/song.mp3" gives
		// download/album/song.mp3 under external storage.
		File file = new File(Environment.getExternalStorageDirectory() + "/download/" + curTitle.substring(0, curTitle.indexOf("##")), getFileName(paths[curIndex]));
		// A target that resolves outside the download folder is deleted from the store and
		// skipped, and the chain moves on while entries remain.
		if(!isInsideDir(new File(Environment.getExternalStorageDirectory(), "download"), file)) {
			fs.delete(aids[curIndex] + "~~" + paths[curIndex]);
			isDowning = false;
			if(curIndex < paths.length - 1) 
			{
				curIndex = curIndex + 1;
				webDownload();
			}
			return;
		}
		HttpUtils http = new HttpUtils();
		
		handler = http.download("http://pp.media.example" + paths[curIndex], file.getAbsolutePath(), true, true, new RequestCallBack<File>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				int pos = (int)(100 * current / total);
				
				// The store is written only when the percent has risen since the previous
				// callback. lastPos is not reset between transfers, so a new file may skip writes
				// until its percent passes the last value.
				if(pos - lastPos >= 1) {
					Downing d = new Downing();
					d.state = "正在下载";
					d.size = byteToStr(current) + "/" + byteToStr(total);
					d.progress = pos;
					map.put(aids[curIndex] + "~~" + paths[curIndex], d);
					
					fs.update(map);
				}
				lastPos = pos;
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				//下载失败，删除数据库对应数据，继续下载下一条数据
				fs.delete(aids[curIndex] + "~~" + paths[curIndex]);
				isDowning = false;			
				// The chain stops after the last index. Rows saved after the arrays were built
				// wait for the next start.
				if(curIndex<paths.length -1) 
				{
					curIndex = curIndex + 1;
					webDownload();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				//下载成功，删除数据库对应数据，继续下载下一条数据
				fs.delete(aids[curIndex] + "~~" +paths[curIndex]);
				isDowning = false;
				
				if(curIndex < paths.length - 1) 
				{
					curIndex = curIndex + 1;
					webDownload();
				}
			}
		});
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
