/*
 * Lets the user pick an item on one of three tabbed pages and a payment way, then posts an order
 * and hands the server's answer to PayStandIn for payment. initData builds the three item lists,
 * which the ViewPager shows as radio groups. The radio listeners write the choice back into the
 * PtInfo objects, and toPay reads the current page's checked item from them. The pay result is
 * posted on EventBus; on success the activity repeats the pending page jump and closes.
 */
package cn.vellavo.app.activity.mine;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BaseActivity;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.PayCbBean;
import cn.vellavo.app.bean.PayType;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.stub.pay.PayStandIn;

import com.androidkun.xtablayout.XTabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 开通包月、购买下载币：每个标签页一类商品，选好商品和支付方式后向服务器下单再调起支付
 */
public class PayActivity extends BaseActivity {

    RadioGroup payWaysRg;
    XTabLayout payTypesTl;
    ViewPager payTypesVp;
    NestedScrollView sv;

    /**
     * Sent as userid with every order; istdf below is sent the same way.
     */
    private int uid;
    private int istdf;
    /**
     * Indexed by page: page 0 sends pt=tb, page 1 st, page 2 by; the order must match PT_TITLES
     * and ptLists.
     */
    private static final String[] PT_KEYS = {"tb", "st", "by"};
    private static final String[] PT_TITLES = {"下载币", "畅听包月", "下载包月"};
    /**
     * One list per page, built in initData; the PtInfo checked flags hold the current choice.
     */
    private List<List<PayType.PtInfo>> ptLists;

    @Override
    public void initParams() {
        super.initParams();
        // Opened from the Mine menu with the user's ids, or by the server's pay answer without them.
        uid = getIntent().getIntExtra("uid", GytsApp.curUser.userid);
        istdf = getIntent().getIntExtra("istdf", GytsApp.curUser.istdf);
    }

    @Override
    protected View getRootView() {
        return View.inflate(this, R.layout.activity_pay, null);
    }

    @Override
    protected void initUI() {
        super.initUI();
        actionBar.setTitle("开通包月、购买下载币");
        // Child 0 is WeChat (pay type 1), child 1 Alipay.
        addRadio(payWaysRg, "微信支付", true);
        addRadio(payWaysRg, "支付宝支付", false);
    }

    @Override
    protected void initData() {
        PayType payType = new PayType();
        // The second string of each pair is sent as value: the coin count for tb, the months for
        // st and by.
        payType.tb = ptInfos("50个下载币 / 5元", "50", "100个下载币 / 10元", "100", "300个下载币 / 30元", "300");
        payType.st = ptInfos("畅听包月 1个月 / 15元", "1", "畅听包月 3个月 / 40元", "3", "畅听包月 12个月 / 150元", "12");
        payType.by = ptInfos("下载包月 1个月 / 20元", "1", "下载包月 3个月 / 50元", "3", "下载包月 12个月 / 180元", "12");
        // Same order as PT_KEYS and PT_TITLES.
        ptLists = Arrays.asList(payType.tb, payType.st, payType.by);
        payTypesVp.setAdapter(new PtVpAdapter());
        payTypesTl.setupWithViewPager(payTypesVp);
    }

    // text, value pairs; the first one starts checked
    private List<PayType.PtInfo> ptInfos(String... textValues) {
        List<PayType.PtInfo> infos = new ArrayList<>();
        // Arguments must come in pairs: six strings give three infos, and only the one built from
        // index 0 starts checked; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < textValues.length; i += 2) {
            PayType.PtInfo info = new PayType.PtInfo();
            info.text = textValues[i];
            info.value = textValues[i + 1];
            info.checked = i == 0;
            infos.add(info);
        }
        return infos;
    }

    private RadioButton addRadio(RadioGroup group, String text, boolean checked) {
        RadioButton rb = new RadioButton(this);
        // The id must be set before addView, or the group cannot track a button added checked.
        rb.setId(View.generateViewId());
        rb.setText(text);
        rb.setChecked(checked);
        group.addView(rb);
        return rb;
    }

    public void onViewClicked(View view) {
        // Other ids are ignored.
        switch (view.getId()) {
            case R.id.fab:
                conversation(view);
                break;
            case R.id.toPayItv:
                toPay();
                break;
        }
    }

    private void toPay() {
        int page = payTypesVp.getCurrentItem();
        PayType.PtInfo chosen = null;
        // Takes the last checked item of the current page; each page starts with its first item
        // checked.
        for (PayType.PtInfo info : ptLists.get(page)) {
            if (info.checked) chosen = info;
        }
        // The checked button's position plus one: WeChat gives 1 and Alipay 2, following the order
        // in which initUI added them.
        int payType = payWaysRg.indexOfChild(findViewById(payWaysRg.getCheckedRadioButtonId())) + 1;

        HashMap<String, String> params = new HashMap<>();
        params.put("pt", PT_KEYS[page]);
        params.put("value", chosen.value);
        params.put("userid", uid + "");
        params.put("istdf", istdf + "");

        // The pay type picks the order URL.
        OkHttpUtils.post().url(Api.getPayUrl(payType)).params(params).build().execute(new Callback<PayCbBean>() {
            @Override
            public PayCbBean parseNetworkResponse(Response response, int id) throws Exception {
                return JsonUtil.parseJson(response.body().string(), PayCbBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                UIUtils.tip("网络连接失败！");
            }

            @Override
            public void onResponse(PayCbBean result, int id) {
                // No parsed answer or no trade number means no order was placed, so nothing is
                // paid.
                if (result == null || StringUtils.isEmpty(result.tradeNo)) {
                    UIUtils.tip("下单失败，请稍后再试！");
                    return;
                }
                // payType is captured so that the result is reported under the way the user chose.
                PayStandIn.pay(result, paid -> onPayResult(payType, paid));
            }
        });
    }

    /**
     * payType 1 posts WXPAY_RESULT and any other value posts ALIPAY_RESULT, each carrying paid.
     */
    private void onPayResult(int payType, boolean paid) {
        // MineFragment reloads the account on either code.
        EventBus.getDefault().post(MessageEvent.getInstance()
                .set(payType == 1 ? ActionConst.WXPAY_RESULT : ActionConst.ALIPAY_RESULT, paid));
        // On failure the screen stays open so the user can try again.
        if (!paid) {
            UIUtils.tip("支付未完成！");
            return;
        }
        UIUtils.tip("支付成功！");
        // Repeats the play or download check that led here (GytsApp.pageFrom).
        UIUtils.jumpToPage();
        // Closes only after a successful payment.
        finish();
    }

    private class PtVpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per item list, three in all.
            return ptLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PT_TITLES[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Built anew whenever the pager needs the page, from the PtInfo flags, so a recreated
            // page shows the last choice.
            RadioGroup group = new RadioGroup(PayActivity.this);
            int padding = UIUtils.dp2px(16);
            group.setPadding(padding, padding, padding, padding);
            for (PayType.PtInfo info : ptLists.get(position)) {
                // The listener is attached after the button is added checked, so it fires only for
                // later changes; checking another button unchecks this one and writes false back.
                addRadio(group, info.text, info.checked)
                        .setOnCheckedChangeListener((button, isChecked) -> info.checked = isChecked);
            }
            container.addView(group);
            return group;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the group that instantiateItem added; the choice lives on in ptLists.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
