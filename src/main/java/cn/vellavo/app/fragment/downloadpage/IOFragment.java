/*
 * Shows a fixed download page from fragment_download_io; onLoadData always reports success because
 * nothing is fetched.
 */
package cn.vellavo.app.fragment.downloadpage;

import android.view.View;

import cn.vellavo.app.R;
import cn.vellavo.app.fragment.BaseFragment;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.LoadingPage;

public class IOFragment extends BaseFragment {
    @Override
    protected View onCreateSuccessView() {
        return UIUtils.inflate(R.layout.fragment_download_io);
    }

    @Override
    protected LoadingPage.RequestResult onLoadData() {
        return LoadingPage.RequestResult.RESULT_SUCCESS;
    }
}
