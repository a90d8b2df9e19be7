/*
 * Fetches the find URL for param's mt, cid and page and returns the parsed FindPageData as is,
 * with no field checks. Null means parsing yielded nothing.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;

public class HomeZzListPresenter extends BasePresenter<FindPageData> {
    public ApiParam param;

    public HomeZzListPresenter(ApiParam param) {
        this.param = param;
    }

    @Override
    protected String getUrl() {
        return Api.getFindUrl(param.mt, param.cid, param.page);
    }

    @Override
    public FindPageData parseData(String result) {
        FindPageData pageData = JsonUtil.parseJson(result, FindPageData.class);
        if (pageData != null) {
            return pageData;
        }
        return null;
    }
}
