/*
 * Shows the consumption list through the shared BooklistActivity flow. initParams reads the uid
 * and istdf extras into an ApiParam with act "xf". Later hooks put the adapter in no-picture mode,
 * clear hasMore and set the title after each data change.
 */
package cn.vellavo.app.activity.mine;

import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.param.ApiParam;

public class ConsumeActivity extends BooklistActivity {

    private int uid;
    private int istdf;

    @Override
    public void initParams() {
        // Missing extras fall back to 0, and that 0 goes into the request unchanged.
        uid = getIntent().getIntExtra("uid", 0);
        istdf = getIntent().getIntExtra("istdf", 0);
        apiParam = new ApiParam("xf", uid, istdf, 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, whether focus is gained or lost, so the no-picture flag
        // and hasMore = false are applied again each time, after the superclass has handled the
        // event.
        booklistRvAdapter.setNoPic(true);
        hasMore = false;
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected FindPageData getPresenterData() {
        return super.getPresenterData();
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        // The title is set after the superclass call, so this one is the last applied on each
        // change.
        actionBar.setTitle("我的消费");
    }
}
