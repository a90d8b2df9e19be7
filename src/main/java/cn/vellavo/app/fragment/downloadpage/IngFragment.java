/*
 * Lists in-progress downloads held in the shared DownManger.mDownInfoMap and handles the toggle
 * and clear buttons. downDao is set only in onLoadData, and onCreateSuccessView's task uses it to
 * copy stored DownBean records into the map before rebuilding mList, so onLoadData has to run
 * first. Each state event rebuilds mList when the map size has changed, relabels the toggle button
 * and restarts UpdateTask. UpdateTask re-queries downDao every second and pushes the result to the
 * adapter until onDestroyView removes it and unregisters the observer.
 */
package cn.vellavo.app.fragment.downloadpage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.DlIngLvAdapter;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.fragment.BaseFragment;
import cn.vellavo.app.manager.DownManger;
import cn.vellavo.app.model.DownDao;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.LoadingPage;
import cn.vellavo.app.view.StateButton;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class IngFragment extends BaseFragment implements DownManger.DownloadObserber {
    RecyclerView ingRv;//下载中数据
    StateButton toggleBtn;//开始、重试、恢复 、暂停
    StateButton clearBtn;//清除
    /**
     * This is the shared singleton; its mDownInfoMap, cancelable and index fields are read and
     * changed directly here.
     */
    private DownManger dMg = DownManger.getInstance();
    private DlIngLvAdapter dlingRvAdapter;
    /**
     * setDownInfoMap rebuilds this raw list from the map, and UpdateTask replaces it with the
     * downDao query, so its contents depend on which one ran last.
     */
    private ArrayList mList = new ArrayList();
    private DownDao downDao;
    private UpdateTask updateTask;

    /**
     * Copies the map's values into mList in key-set order, then on the UI thread hands the list to
     * the adapter and updates the empty panel. A null map leaves mList untouched.
     */
    public void setDownInfoMap() {
        if (dMg.mDownInfoMap == null) {
            return;
        }
        mList.clear();
        // The cast requires the map's runtime type to be an AbstractMap.
        Set<String> keys = ((AbstractMap<String, DownBean>) dMg.mDownInfoMap).keySet();
        for (String key : keys) {
            mList.add(dMg.mDownInfoMap.get(key));
        }
       UIUtils.runOnUIThread(() -> {
            if (dlingRvAdapter != null) {
                dlingRvAdapter.setData(mList);
            }
            toggleEmptyPage();
        });
    }

    /*
     * 视图创建后，将数据库查询出的下载记录加入 mDownInfoMap 并刷新列表
     */
    @Override
    protected View onCreateSuccessView() {
        View inflate = UIUtils.inflate(R.layout.fragment_downloading);
        noDataLl = inflate.findViewById(R.id.noDataLl);
        ingRv = inflate.findViewById(R.id.ingRv);
        // The adapter starts with the map itself; setDownInfoMap later replaces its data with
        // mList.
        dlingRvAdapter = new DlIngLvAdapter(dMg.mDownInfoMap);
        ingRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ingRv.setAdapter(dlingRvAdapter);
        // Records are put by aid, so a stored record whose aid is already in the map overwrites
        // the in-memory entry.
        UIUtils.runONSonThread(() -> {
            Iterator<?> iterator = downDao.queryAll().iterator();
            while (iterator.hasNext()) {
                DownBean bean = (DownBean) iterator.next();
                dMg.mDownInfoMap.put(bean.aid, bean);
            }
            UIUtils.runOnUIThread(() -> setDownInfoMap());
        });
        // Binding runs last: it sets ingRv to the same id again and attaches the toggle and clear
        // click handlers.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    protected LoadingPage.RequestResult onLoadData() {
        dMg = DownManger.getInstance();
        dMg.registerDownloadOberver(this);
        downDao = new DownDao(getActivity());
        return LoadingPage.RequestResult.RESULT_SUCCESS;
    }

    /**
     * Holds the map size seen at the last state event. Only a size change, such as 3 entries
     * becoming 4 after a download is added, triggers a full rebuild of mList.
     */
    int lastMapSize = 0;

    @Override
    public void downloadStateChanged(DownBean info) {
        if (dMg.mDownInfoMap.size() != lastMapSize) {
            setDownInfoMap();
        }
        lastMapSize = dMg.mDownInfoMap.size();
        // A null info or an unbound button ends the handling here, with no relabel and no
        // UpdateTask restart.
        if (info == null || toggleBtn == null) return;
        switch (info.state) {
            case DownManger.STATE_UNDO:
                toggleBtn.setText("开始下载");
                break;
            case DownManger.STATE_ERROR:
                toggleBtn.setText("重试");
                break;
            case DownManger.STATE_PAUSE:
                toggleBtn.setText("恢复下载");
                break;
            case DownManger.STATE_DOWNLOADING:
                toggleBtn.setText("暂停");
                break;
            // The waiting state shares the start label with the undone state; any other state
            // leaves the text unchanged.
            case DownManger.STATE_WAITING:
                toggleBtn.setText("开始下载");
                break;
        }
        if (updateTask == null) {
            updateTask = new UpdateTask();
        }
        startUpdateUI();
    }

    /**
     * Removing before posting keeps at most one pending UpdateTask on the handler, so repeated
     * events do not stack parallel one-second loops.
     */
    public void startUpdateUI() {
        UIUtils.getHandler().removeCallbacks(updateTask);
        UIUtils.getHandler().post(updateTask);
    }

    @Override
    public void downloadProgressChanged(DownBean info) {

    }

    /**
     * The task reschedules itself every 1000 ms on the UI handler; only the removeCallbacks calls
     * in startUpdateUI and onDestroyView stop the cycle.
     */
    class UpdateTask implements Runnable {

        @Override
        public void run() {
            // mList is replaced with downDao's filtered query rather than the map's values, so
            // between rebuilds the list shown follows the store.
            mList = (ArrayList) downDao.queryAll("now", false);
            UIUtils.runOnUIThread(() -> dlingRvAdapter.setData(mList));
            UIUtils.getHandler().postDelayed(updateTask, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UIUtils.getHandler().removeCallbacks(updateTask);
        dMg.unregisterDownloadOberver(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    Unbinder unbinder;

    @OnClick({R.id.toggleBtn, R.id.clearBtn})
    public void onViewClicked(View view) {
        Log.i("msm", "onViewClicked: ");
        switch (view.getId()) {
            case R.id.toggleBtn:
                // A cancelable that exists and is not cancelled means a download is running, so
                // this click pauses it by cancelling.
                if (dMg.cancelable != null && !dMg.cancelable.isCancelled()) {
                    dMg.cancel();
                } else {
                    // Resuming needs an entry in mDownInfoMap. A cancelled cancelable
                    // resumes with resumeFromRom, no cancelable with resumeFromDb.
                    if (dMg.mDownInfoMap != null && dMg.mDownInfoMap.size() > 0) {
                        if (dMg.cancelable != null) {
                            dMg.resumeFromRom();
                        } else {
                            dMg.resumeFromDb();
                        }
                    } else {
                        // With no entry to resume, only the empty panel is refreshed.
                        toggleEmptyPage();
                    }
                }
                break;
            case R.id.clearBtn:
                Log.i("msm", "clearBtn: ");
                // Clearing stops the running download, resets index to -1 and empties the map,
                // mList and the DownDao store before showing the empty page.
                dMg.cancel();
                dMg.index = -1;
                dMg.mDownInfoMap.clear();
                mList.clear();
                downDao.clear();
                // The adapter and panel are updated directly because click handlers run on the UI
                // thread.
                dlingRvAdapter.setData(mList);
                toggleEmptyPage();
                break;
        }
    }

    LinearLayout noDataLl;

    /**
     * The panel is visible while mList has no entries and hidden once it holds at least one.
     */
    private void toggleEmptyPage() {
        if (noDataLl != null) {
            noDataLl.setVisibility(mList.size() < 1 ? View.VISIBLE : View.GONE);
        }
    }
}
