/*
 * Adds pull-to-refresh and scroll-to-load paging on top of BaseFragment. onLoadData fetches data
 * from the subclass's getPresenterData, hands UI updates to the main thread and reports the result
 * through check. The refresh listener and the scroll listener both adjust apiParam.page and rerun
 * onLoadData through UIUtils.runONSonThread. isRefresh keeps a second load from starting until the
 * previous load's UI update has run.
 */
package cn.vellavo.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.LoadingPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePtrFragment<T, A extends BaseActivity> extends BaseFragment
{
	protected SwipeRefreshLayout srfFresh;
	/**
	 * Replaced in onCreate by the subclass's getApiParam.
	 */
	protected ApiParam apiParam = new ApiParam();
	protected boolean hasMore = true;
	protected Unbinder unbinder;
	protected LoadingPage loadingPage;
	protected T mData;
	public View rootView;
	protected A act;
	protected WeakReference<A> activityWeak;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		// Unchecked cast: the hosting activity must be of type A.
		activityWeak = new WeakReference<A>((A) getActivity());
		act = activityWeak.get();
		apiParam = getApiParam();
	}

	public View getRootView()
	{
		return rootView;
	}

	protected abstract ApiParam getApiParam();

	protected abstract T getPresenterData();

	@Override
	protected View onCreateSuccessView()
	{
		View view = View.inflate(UIUtils.getContext(), getLayoutId(), null);
		rootView = view;
		unbinder = ButterKnife.bind(this, view);
		srfFresh = (SwipeRefreshLayout) view.findViewById(R.id.srf_fresh);
		// Pull-to-refresh is enabled only when the layout contains R.id.srf_fresh.
		if (srfFresh != null)
		{
			srfFresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
			srfFresh.setOnRefreshListener(new OnMyRefreshListener());
		}
		// Called after ButterKnife binding, so subclasses can use their bound views here.
		onSuccessView();
		return rootView;
	}

	protected abstract int getLayoutId();

	protected abstract void onSuccessView();

	@Override
	protected LoadingPage.RequestResult onLoadData()
	{
		mData = getPresenterData();
		// isRefresh is cleared only in this posted runnable, after onDataSetChanged and hiding the
		// spinner, which lets refresh and paging start again.
		UIUtils.runOnUIThread(new Runnable() {
			@Override
			public void run()
			{
				onDataSetChanged();
				if (srfFresh != null)
					srfFresh.setRefreshing(false);
				isRefresh = false;
			}
		});
		return check(mData);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Bindings are kept while a refresh is in progress.
		if (!isRefresh && unbinder != null)
			unbinder.unbind();
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageChanged(MessageEvent event)
	{
	}

	protected abstract void onDataSetChanged();

	public class OnMyRefreshListener implements SwipeRefreshLayout.OnRefreshListener
	{
		@Override
		public void onRefresh()
		{
			if (isRefresh)
				return;
			isFirstPage = true;
			isRefresh = true;
			// A refresh always restarts from page 1.
			apiParam.page = 1;
			UIUtils.runONSonThread(new Runnable() {
				@Override
				public void run()
				{
					BasePtrFragment.this.onLoadData();
				}
			});
		}
	}

	public class OnRvHomeScrollListener extends RecyclerView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			if (!(mData instanceof ArrayList))
				return;
			ArrayList data = (ArrayList) mData;
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int position = layoutManager.findLastVisibleItemPosition();
			// Loads the next page only when scrolling stops with the last item visible: with 20
			// items, a last visible position of 19 triggers it.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && position == data.size() - 1 && hasMore && !isRefresh)
			{
				apiParam.page++;
				isFirstPage = false;
				isRefresh = true;
				UIUtils.runONSonThread(new Runnable() {
					@Override
					public void run()
					{
						BasePtrFragment.this.onLoadData();
					}
				});
			}
		}
	}
}
