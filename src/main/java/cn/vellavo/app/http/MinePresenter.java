/*
 * Builds the URL through Api.getMineUrl from param's mt, uid, istdf and page, and parses the reply
 * into a MineInfo, or null when parsing yields nothing.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.MineInfo;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;

public class MinePresenter extends BasePresenter<MineInfo> {
    public ApiParam param;

    public MinePresenter(ApiParam param) {
        this.param = param;
    }

    @Override
    protected String getUrl() {
        return Api.getMineUrl(param.mt, param.uid, param.istdf, param.page);
    }

    @Override
    public MineInfo parseData(String result) {
        MineInfo mineInfo = JsonUtil.parseJson(result, MineInfo.class);
        if (mineInfo == null) {
            return null;
        }
        return mineInfo;
    }
}
