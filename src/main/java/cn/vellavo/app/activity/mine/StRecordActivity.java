/*
 * Shows recent listening records from StRecordDao in a RecyclerView above a BottomPlayerFragment.
 * initParams prepares the database helper and the DAO. getRootView inflates the layout and places
 * the player fragment. initData queries every record by "time" on a background thread, then builds
 * the adapter on the UI thread. CHAGNE_PROGRESS events arriving in onMessage trigger a reload
 * every so often.
 */
package cn.vellavo.app.activity.mine;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.adapter.mine.StRecordRvAdapter;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.constant.ParamConst;
import cn.vellavo.app.fragment.BottomPlayerFragment;
import cn.vellavo.app.model.DBHelper;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.UIUtils;

import java.util.List;

public class StRecordActivity extends BaseActivity {

    RecyclerView stRecordRv;
    private StRecordRvAdapter stRecordRvAdapter;
    public StRecordDao stRecordDao;
    private int count = 0;

    @Override
    public void initParams() {
        // The returned helper is not kept; the call is made before the DAO is created.
        DBHelper.getInstance(this);
        stRecordDao = new StRecordDao(this);
    }

    @Override
    protected void initUI() {
        super.initUI();
        actionBar.setTitle("最近收听");
    }

    @Override
    protected View getRootView() {
        View view = View.inflate(this, R.layout.activity_strecord, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is committed while the root view is built, so the bottom player container
        // is filled along with the list.
        transaction.replace(R.id.bottomPlayerFl, new BottomPlayerFragment());
        transaction.commit();
        return view;
    }

    @Override
    protected void initData() {
        getData();
    }

    public void getData() {
        UIUtils.runONSonThread(() -> {
            List data = stRecordDao.queryAll("time", false);
            // Each reload builds a new adapter and layout manager instead of updating the existing
            // ones.
            UIUtils.runOnUIThread(() -> {
                stRecordRvAdapter = new StRecordRvAdapter(this, stRecordDao, data);
                stRecordRv.setAdapter(stRecordRvAdapter);
                stRecordRv.setLayoutManager(new LinearLayoutManager(this));
            });
        });
    }

    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getAction()) {
            case ActionConst.CHAGNE_PROGRESS:
                // count starts at 0, so the first event only raises it to 1 and the second one
                // reloads. count then climbs until it exceeds UPDATE_CIRCLE, resets to 0 and is
                // raised to 1, so the event after that reloads. This gives one reload every
                // UPDATE_CIRCLE+1 events; with UPDATE_CIRCLE = 2, reloads fall on events 2, 5 and
                // 8.
                if (count == 1)
                    getData();
                else if (count > ParamConst.UPDATE_CIRCLE)
                    count = 0;
                count++;
                break;
        }
    }
}
