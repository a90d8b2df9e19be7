/*
 * Shows downloaded books in a list and keeps it in step with the download manager. onCreate
 * registers this fragment as a download observer, onResume registers it again and forces a reload,
 * and onPause unregisters it. onLoadData reads every book from BookDao into books; if the adapter
 * already exists, it hands the list over on the UI thread and updates the empty panel. A finished
 * download, a null state event or refresh() reruns onLoadData through UIUtils.runONSonThread, so
 * the list and the no-data panel follow the store after each completed download.
 */
package cn.vellavo.app.fragment.downloadpage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.DlEdLvAdapter;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.fragment.BaseFragment;
import cn.vellavo.app.manager.DownManger;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.LoadingPage;

import java.util.ArrayList;

public class EdFragment extends BaseFragment implements DownManger.DownloadObserber {
    RecyclerView edRv;
    LinearLayout noDataLl;
    Unbinder unbinder;

    private BookDao bookDao;
    private DownManger dMg;
    private ArrayList<BookBean> books = new ArrayList<>();
    private DlEdLvAdapter edRvAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dMg = DownManger.getInstance();
        dMg.registerDownloadOberver(this);
    }

    @Override
    protected View onCreateSuccessView() {
        View inflate = UIUtils.inflate(R.layout.fragment_downloaded);
        noDataLl = inflate.findViewById(R.id.noDataLl);
        // This runs before the adapter exists, while books may still be the initial empty list, so
        // the no-data panel shows until a load fills it.
        toggleEmptyPage();
        edRv = inflate.findViewById(R.id.edRv);
        edRvAdapter = new DlEdLvAdapter(getActivity(), this, books);
        edRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        edRv.setAdapter(edRvAdapter);
        return inflate;
    }

    @Override
    protected LoadingPage.RequestResult onLoadData() {
        // The DAO is created on the first load and reused on every later reload.
        if (bookDao == null) {
            bookDao = new BookDao(getActivity());
        }
        // books is replaced, not filled, so an adapter built with the old reference only sees the
        // new rows through setData below.
        books = (ArrayList<BookBean>) bookDao.queryAll();
        // On the first load the adapter may not exist yet; onCreateSuccessView then builds it
        // directly from the books already loaded.
        if (edRvAdapter != null) {
            UIUtils.runOnUIThread(() -> {
                edRvAdapter.setData(books);
                toggleEmptyPage();
            });
        }
        return LoadingPage.RequestResult.RESULT_SUCCESS;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void toggleEmptyPage() {
        // This guards against queryAll having returned null, so size() below cannot throw; the
        // resulting empty list shows the no-data panel.
        if (books == null) {
            books = new ArrayList<>();
        }
        if (noDataLl != null) {
            noDataLl.setVisibility(books.size() < 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void downloadStateChanged(DownBean info) {
        // 6: download finished
        if (info == null || info.state == DownManger.STATE_SUCCESS) {
            UIUtils.runONSonThread(() -> onLoadData());
        }
    }

    @Override
    public void downloadProgressChanged(DownBean info) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (dMg != null) {
            dMg.registerDownloadOberver(this);
        }
        // Reloading on every resume picks up downloads that finished while this fragment was
        // paused and unregistered.
        downloadStateChanged(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dMg != null) {
            dMg.unregisterDownloadOberver(this);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        UIUtils.runONSonThread(() -> onLoadData());
    }
}
