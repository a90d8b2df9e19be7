/*
 * Binds BottomPlayerFragment's views and clicks. The constructor finds each required view by id,
 * stores it in the fragment's fields, and attaches debouncing click listeners to the play, next,
 * playlist and bar views, all forwarding to onViewClicked. unbind reverses this and may run only
 * once.
 */
package cn.vellavo.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class BottomPlayerFragment_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind, which marks the bindings as cleared.
	 */
	private BottomPlayerFragment target;

	/**
	 * The clickable views are kept here so unbind can detach their listeners after the fragment's
	 * fields are cleared.
	 */
	private View playBarPlayView;
	private View playBarNextView;
	private View playBarPlaylistView;
	private View bottomLlView;

	public BottomPlayerFragment_ViewBinding(final BottomPlayerFragment target, View source)
	{
		this.target = target;

		// Throws IllegalStateException, using the description text, when the id is missing or the
		// view has another type.
		target.ivPlayBarCover = Utils.findRequiredViewAsType(source, R.id.iv_play_bar_cover, "field 'ivPlayBarCover'", ImageView.class);
		target.tvPlayBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_play_bar_title, "field 'tvPlayBarTitle'", TextView.class);
		target.tvPlayBarArtist = Utils.findRequiredViewAsType(source, R.id.tv_play_bar_artist, "field 'tvPlayBarArtist'", TextView.class);
		View view;
		// The view is looked up once, then cast into the field and used as the click source.
		view = Utils.findRequiredView(source, R.id.iv_play_bar_play, "field 'ivPlayBarPlay' and method 'onViewClicked'");
		target.ivPlayBarPlay = Utils.castView(view, R.id.iv_play_bar_play, "field 'ivPlayBarPlay'", ImageView.class);
		playBarPlayView = view;
		// DebouncingOnClickListener ignores further clicks until the main thread has handled the
		// current one, so quick repeated taps reach onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0)
			{
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_play_bar_next, "field 'ivPlayBarNext' and method 'onViewClicked'");
		target.ivPlayBarNext = Utils.castView(view, R.id.iv_play_bar_next, "field 'ivPlayBarNext'", ImageView.class);
		playBarNextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0)
			{
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.v_play_bar_playlist, "field 'vPlayBarPlaylist' and method 'onViewClicked'");
		target.vPlayBarPlaylist = Utils.castView(view, R.id.v_play_bar_playlist, "field 'vPlayBarPlaylist'", ImageView.class);
		playBarPlaylistView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0)
			{
				target.onViewClicked(p0);
			}
		});
		// The progress bar is bound without a click listener.
		target.pbPlayBar = Utils.findRequiredViewAsType(source, R.id.pb_play_bar, "field 'pbPlayBar'", ProgressBar.class);
		view = Utils.findRequiredView(source, R.id.bottomLl, "field 'bottomLl' and method 'onViewClicked'");
		target.bottomLl = Utils.castView(view, R.id.bottomLl, "field 'bottomLl'", LinearLayout.class);
		bottomLlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0)
			{
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind()
	{
		BottomPlayerFragment target = this.target;
		// A second unbind fails here; BottomPlayerFragment calls it once per onDestroyView.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivPlayBarCover = null;
		target.tvPlayBarTitle = null;
		target.tvPlayBarArtist = null;
		target.ivPlayBarPlay = null;
		target.ivPlayBarNext = null;
		target.vPlayBarPlaylist = null;
		target.pbPlayBar = null;
		target.bottomLl = null;

		// Detaching the listeners drops the anonymous classes' references to the fragment.
		playBarPlayView.setOnClickListener(null);
		playBarPlayView = null;
		playBarNextView.setOnClickListener(null);
		playBarNextView = null;
		playBarPlaylistView.setOnClickListener(null);
		playBarPlaylistView = null;
		bottomLlView.setOnClickListener(null);
		bottomLlView = null;
	}
}
