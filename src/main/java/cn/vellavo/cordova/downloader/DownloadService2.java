/*
 * Adds the '@@'-separated entries of the fileUrl extra to the FileService store. It then loads
 * every stored row into sorted parallel aid and path arrays and downloads them in order, starting
 * on a new thread. webDownload fetches the entry at curIndex. Each outcome (a target outside the
 * folder, success or failure) deletes that row and advances curIndex, recursing until the last
 * index. The static arrays are shared by all instances, and each start rebuilds them and begins
 * again at index 0.
 */
package cn.vellavo.cordova.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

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

public class DownloadService2 extends Service {
	private String[] aidAndPaths;
	/**
	 * Parallel arrays: aids[i] and paths[i] come from the same stored key "aid~~path".
	 */
	private static String[] paths = null, aids = null;
	private int curIndex = 0;
	private FileService fs;
	private String fileUrl;
	private HttpHandler handler = null;
	private Map<String, Downing> map = new HashMap<String, Downing>();
	private static Boolean isDowning = false;
	
	public static String Tag = "Downloader";
	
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
		// A new start stops the running transfer before the arrays are rebuilt; its row stays
		// queued and is fetched again.
		if(handler != null) handler.cancel();
		fileUrl = intent.getStringExtra("fileUrl");
		fs = new FileService(getApplicationContext());

		// A trailing '@@' is stripped before splitting. An empty extra yields one empty entry,
		// which adds no row.
		fileUrl = fileUrl.replaceAll("@@$", "");				
		aidAndPaths = fileUrl.split("@@");
		
		curIndex = fs.getCount();//数据库中原有的待下载数目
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

		// Rows whose aid part is empty are skipped, and both arrays are then cut to the rows kept.
		paths = new String[fs.getCount()];
		aids = new String[fs.getCount()];
		Map<String, Downing> datas = fs.getData();
		List<String> list = new ArrayList<String>(datas.keySet());
		
		// Keys are sorted as plain strings, so download order follows the aid text, e.g.
		// "a##1~~/x" before "b##1~~/y".
		Collections.sort(list);
		
		curIndex = 0;	
		int ii = 0;
		for(String keys : list)
		{
			String[] pp = keys.split("~~");
			if(!pp[0].isEmpty()) {
				aids[ii] = pp[0];
				paths[ii] = pp[1];
				ii++;
			}
		}
		// Only the first ii slots were filled, so both arrays are cut to exactly the kept rows and
		// their lengths stay equal.
		paths = Arrays.copyOf(paths, ii);
		aids = Arrays.copyOf(aids, ii);
				
		// The chain starts on a plain thread, so onStartCommand returns at once. webDownload reads
		// index 0, which needs at least one kept row.
		new Thread(new MyTask()).start();
		
		return START_NOT_STICKY;
	}
	
	//单独另一个线程，执行下载操作
	private final class MyTask implements Runnable {
		public void run() {
			try {
				downloadUrl(fileUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void downloadUrl(String fileUrl) {		
		webDownload();
	}
	
	private void webDownload() {	
		isDowning = true;
		
		String curTitle = aids[curIndex];
		// The text of the aid before '##' names the subfolder, and the file name is the last
		// segment of the path.
		File file = new File(Environment.getExternalStorageDirectory() + "/download/" + curTitle.substring(0, curTitle.indexOf("##")), getFileName(paths[curIndex]));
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
				// Every loading callback writes to the store, with no percent threshold; 256 of
				// 1024 bytes gives 25.
				int pos = (int)(100 * current / total);
			
				Downing d = new Downing();
				d.state = "正在下载";
				d.size = byteToStr(current) + "/" + byteToStr(total);
				d.progress = pos;
				map.put(aids[curIndex] + "~~" + paths[curIndex], d);
				
				fs.update(map);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d(Tag, paths[curIndex]);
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
				Log.d(Tag, paths[curIndex]);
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
			String base = dir.getCanonicalPath() + File.separator;
			// The separator is appended so that a sibling folder such as "download2" fails the
			// prefix test.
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
