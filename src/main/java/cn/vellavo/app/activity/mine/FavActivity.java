/*
 * Lists the signed-in user's shelf (act "sj") through BooklistActivity. Unlike the consumption
 * screen, it takes uid and istdf from GytsApp.curUser when initParams runs rather than from intent
 * extras, and it hides the bottomLl bar each time a page state is shown.
 */
package cn.vellavo.app.activity.mine;

import android.view.View;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.UIUtils;

public class FavActivity extends BooklistActivity {

    private int uid;
    private int istdf;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        booklistRvAdapter.setNoAnim(true);
    }

    @Override
    public void initParams() {
        // curUser is read directly, so it has to be filled in before this screen initialises.
        uid = GytsApp.curUser.userid;
        istdf = GytsApp.curUser.istdf;
        apiParam = new ApiParam("sj", uid, istdf, 1);
        fromRefresh = true;
    }

    @Override
    public void showRightPage(int pageStateLoading) {
        super.showRightPage(pageStateLoading);
        // The lookup is posted to the UI thread, so hiding bottomLl works from whichever thread
        // showRightPage is called on; it is queued after super has applied the page state.
        UIUtils.runOnUIThread(() -> mRootView.findViewById(R.id.bottomLl).setVisibility(View.GONE));
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        actionBar.setTitle("我的书架");
    }
}
