/*
 * Base for fragments whose content is shown through a LoadingPage. onCreateView builds one that
 * passes loading to the subclass's onLoadData and view creation to onCreateSuccessView, then
 * starts the load. check turns the loaded data into the result LoadingPage expects.
 */
package cn.vellavo.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vellavo.app.utils.PermissionReq;
import cn.vellavo.app.view.LoadingPage;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment
{

	protected LoadingPage loadingPage;
	protected boolean isRefresh = false;
	protected boolean isFirstPage = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		loadingPage = new LoadingPage(getActivity()) {
			@Override
			protected RequestResult onLoadData()
			{
				// Resets the refresh flag each time LoadingPage starts a load.
				BaseFragment.this.isRefresh = false;
				return BaseFragment.this.onLoadData();
			}

			@Override
			protected View onCreateSuccessView()
			{
				return BaseFragment.this.onCreateSuccessView();
			}
		};
		loadingPage.setPage(2);
		loadingPage.loadData();
		return loadingPage;
	}

	protected abstract LoadingPage.RequestResult onLoadData();

	/**
	 * null gives RESULT_ERROR, an empty ArrayList gives RESULT_EMPTY, and any other non-null
	 * value, including a non-empty list, gives RESULT_SUCCESS.
	 */
	protected LoadingPage.RequestResult check(Object presenterData)
	{
		if (presenterData != null)
		{
			if (presenterData instanceof ArrayList)
			{
				ArrayList list = (ArrayList) presenterData;
				if (list.size() < 1)
				{
					return LoadingPage.RequestResult.RESULT_EMPTY;
				}
				else
				{
					return LoadingPage.RequestResult.RESULT_SUCCESS;
				}
			}
			else
			{
				return LoadingPage.RequestResult.RESULT_SUCCESS;
			}
		}
		else
		{
			return LoadingPage.RequestResult.RESULT_ERROR;
		}
	}

	protected abstract View onCreateSuccessView();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to PermissionReq so requests made through it receive their
		// callbacks.
		PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void refresh()
	{
		Log.i("msm", "refresh: ");
	}

}
