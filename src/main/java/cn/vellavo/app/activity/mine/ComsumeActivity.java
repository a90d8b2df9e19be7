/*
 * Reuses the booklist screen for a consumption list: the intent's uid and istdf extras build the
 * request parameters, and each window focus change turns off pictures and stops further paging.
 */
package cn.vellavo.app.activity.mine;

import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.param.ApiParam;

public class ComsumeActivity extends BooklistActivity {

    private int uid;
    private int istdf;


    @Override
    public void initParams() {
        // Both extras default to 0 when absent.
        uid = getIntent().getIntExtra("uid", 0);
        istdf = getIntent().getIntExtra("istdf", 0);

        apiParam = new ApiParam("xf",uid,istdf,1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, after the parent's handling.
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
        // Reset after every data change.
        actionBar.setTitle("我的消费");
    }

}
