/*
 * Plays one audio source at a time through a single static MediaPlayer and mirrors its progress
 * into the PlayService store. onStartCommand either stops playback, recording the position and
 * source, or builds a path from the intent, plays it and resets the stored row. play prepares the
 * source; once prepared it starts playback, seeks to the saved position when the same source is
 * replayed, and launches ProgressAsyncTask. That task writes the position, the duration and a
 * per-mille progress value every second while playing, and PlayCompletionListener writes a full
 * 1000 at the end.
 */
package cn.vellavo.cordova.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.vellavo.cordova.mysqlite.PlayService;
import cn.vellavo.cordova.mysqlite.Playing;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class MediaService extends Service{
	/**
	 * Static, so the player and the saved position are shared by every instance of this service in
	 * the process.
	 */
	private static MediaPlayer player;
	private static int progress = 0;
	private String path = "", fileUrl = "", lastUrl = "";
	private Map<String, Playing> map = new HashMap<String, Playing>();
	private PlayService ps;
	private ProgressAsyncTask progressTask;
	
	private final static int ACTION_PAUSE = 0, ACTION_PLAY = 1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		if(player == null) {
			player = new MediaPlayer();			
			player.setOnCompletionListener(new PlayCompletionListener());
		}	
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ps = new PlayService(getApplicationContext());
		// A restart of this sticky service brings a null intent, with nothing to play.
		if(intent == null) return START_STICKY;
		
		int action = intent.getIntExtra("action", ACTION_PLAY);
		switch(action) {
		case ACTION_PAUSE:
			// Stop records the current source and position, so a later play of the same path
			// resumes there in onPrepared.
			lastUrl = path;
			progress = player.getCurrentPosition();
			player.stop();
			break;
		case ACTION_PLAY:
			fileUrl = intent.getStringExtra("fileUrl");
			
			// A URL that lacks the host text is taken as relative to external storage, e.g.
			// "/music/a.mp3" becomes the storage root followed by "/music/a.mp3". Any other URL is
			// used as given.
			if(fileUrl.indexOf("media.example") == -1) path = Environment.getExternalStorageDirectory() + fileUrl;
			else path = fileUrl;
			Toast.makeText(getApplicationContext(), path, Toast.LENGTH_LONG).show();
			play(path);
			
			// The store is cleared and reseeded with a single zero-progress row, so readers see
			// the new track starting from nothing.
			ps.deleteAll();
			Playing p = new Playing();
			p.curindex = 0;
			p.size = "0m/0m";
			p.progress = 0;
			map.put("", p);
			ps.save(map);
			break;
		}
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if(progressTask != null) progressTask.cancel(true);
		super.onDestroy();
	}
	
	private void play(String path) {
		final String curUrl = path;
		if(player == null) player = new MediaPlayer();
		try {
			player.reset();
			player.setDataSource(path);
			player.prepare();//进行缓冲
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//注册一个监听器
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
					// Seeks only when the source being replayed is the one that was stopped; a
					// different source starts from zero.
					if(lastUrl.equals(curUrl)) {
						player.seekTo(progress);
					}
					lastUrl = curUrl;
					// Any earlier progress task is cancelled first, so only one task writes to the
					// store at a time.
					if(progressTask != null) progressTask.cancel(true);
					progressTask = new ProgressAsyncTask();
					progressTask.execute();//异步任务，周期性更新进度条位置
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	    定义异步任务，用于更新进度条位置
	        doInBackground方法，在异步线程里每秒调用一次publishProgress()
	        onProgressUpdate方法，publishProgress()的回调，由系统在主线程调用，把播放进度写入数据库
	    */
	private class ProgressAsyncTask extends AsyncTask<Void, Void, Void> {
		//每秒触发一次进度更新
		protected Void doInBackground(Void... params) {
			// Publishes once per second until cancelled; onProgressUpdate writes only while the player
			// is playing.
			while(!isCancelled()) {
				try {					
					Thread.sleep(1000);
					publishProgress();
				} catch (Exception e) {}
			}
			return null;
		}
		
		protected void onProgressUpdate(Void... values) {
			if(player.isPlaying()) {
				SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
				int position = player.getCurrentPosition();
				int duration = player.getDuration();
			
				Playing p = new Playing();
				p.curindex = 0;
				p.size = sdf.format(position) + "/" + sdf.format(duration);
				// Progress is in thousandths of the duration: a position of 30000 ms in a duration
				// of 120000 ms gives 250.
				p.progress = (int)(position*1000.0f/duration);
				map.put("", p);
				ps.update(map);
			}
		}
	}

	private final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {//播放完毕时将进度置满
			Playing p = new Playing();
			p.curindex = 0;
			p.size = "0m/0m";
			// 1000 marks completion on the same per-mille scale that onProgressUpdate uses.
			p.progress = 1000;
			map.put("", p);
			ps.update(map);
		}
	}
}
