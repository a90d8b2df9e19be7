/*
 * A mini player bar. While started it listens on EventBus for CHAGNE_PROGRESS events and copies
 * duration, position, title, cover, artist and play state into its views. Clicks arrive from
 * BottomPlayerFragment_ViewBinding and either drive the audio binder held by AppCache, open the
 * chapter list popup, or open PlayerActivity with the last listening intent.
 */
package cn.vellavo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.activity.PlayerActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.constant.KeyConst;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.UIUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomPlayerFragment extends Fragment
{

	ImageView ivPlayBarCover;
	TextView tvPlayBarTitle;
	TextView tvPlayBarArtist;
	ImageView ivPlayBarPlay;
	ImageView ivPlayBarNext;
	ImageView vPlayBarPlaylist;
	ProgressBar pbPlayBar;
	LinearLayout bottomLl;
	Unbinder unbinder;
	/**
	 * Values shown last, compared with each event so that unchanged text and images are not set
	 * again.
	 */
	private String lastBname = "";
	private String lastCover = "";
	private String lastAtitle = "";
	private boolean lastIsPlaying = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.bottomplaybar, null);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Subscribed only between onStart and onStop, so events posted while stopped are missed
		// until the next one arrives.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(MessageEvent event)
	{
		if (event.getAction() == ActionConst.CHAGNE_PROGRESS)
		{
			// Values are read by index and unboxed by cast, so a different order or type throws
			// ClassCastException. Example: max 300 and pos 120 show the bar 40 percent full.
			int maxDuration = (int) event.getValues()[0];
			int pos = (int) event.getValues()[1];
			String bname = (String) event.getValues()[2];
			String cover = (String) event.getValues()[3];
			String artist = (String) event.getValues()[4];
			boolean isPlaying = (boolean) event.getValues()[5];
			pbPlayBar.setMax(maxDuration);
			pbPlayBar.setProgress(pos);
			// bname, cover and artist must not be null, since equals is called on them.
			if (!bname.equals(lastBname))
				tvPlayBarTitle.setText(bname);
			if (!cover.equals(lastCover))
				UIUtils.bindImage(cover, ivPlayBarCover);
			if (!artist.equals(lastAtitle))
				tvPlayBarArtist.setText(artist);
			// The playing flag is applied on every event, unlike the cached text and image.
			ivPlayBarPlay.setSelected(isPlaying);
			lastBname = bname;
			lastCover = cover;
			lastAtitle = artist;
			lastIsPlaying = isPlaying;
		}
	}

	public void onViewClicked(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_play_bar_play:
				// Without a bound audio binder the click does nothing.
				if (AppCache.get().audioBinder != null)
				{
					AppCache.get().audioBinder.togglePlay();
				}
				break;
			case R.id.iv_play_bar_next:
				if (AppCache.get().audioBinder != null)
				{
					AppCache.get().audioBinder.playNext();
				}
				break;
			case R.id.v_play_bar_playlist:
				Log.d("msm", "getActivity: " + (getActivity() instanceof BaseActivity));
				if (getActivity() instanceof BaseActivity)
				{
					BaseActivity act = (BaseActivity) getActivity();
					// Needs AppCache's lastListenIntent to be set; the chapter list comes from its
					// CHAPLIST extra.
					act.showPopAudioList(act, (ArrayList) AppCache.get().lastListenIntent.getSerializableExtra(KeyConst.CHAPLIST));
				}
				break;
			case R.id.bottomLl:
				// A copy of the last intent is redirected to PlayerActivity, leaving the cached
				// intent unchanged.
				Intent intent = new Intent(AppCache.get().lastListenIntent);
				intent.setClass(getActivity(), PlayerActivity.class);
				startActivity(intent);
				break;
		}
	}
}
