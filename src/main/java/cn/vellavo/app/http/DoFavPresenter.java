/*
 * Requests the URL built by Api.getFavUrl from param's mt, bid, uid and istdf, and parses the JSON
 * reply into a DoResult. It returns null when parsing yields nothing. Call it through getData off
 * the UI thread.
 */
package cn.vellavo.app.http;

import android.util.Log;

import cn.vellavo.app.bean.DoResult;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;

public class DoFavPresenter extends BasePresenter<DoResult> {

    public ApiParam param;

    public DoFavPresenter(ApiParam param) {
        this.param = param;
    }

    @Override
    protected String getUrl() {
        String favUrl = Api.getFavUrl(param.mt, param.bid, param.uid,param.istdf);
        Log.i("msm", "getUrl: " + favUrl);
        return favUrl;
    }

    @Override
    public DoResult parseData(String result) {
        DoResult doResult = JsonUtil.parseJson(result, DoResult.class);
        if (doResult == null) {
            return null;
        }
        return doResult;
    }
}
