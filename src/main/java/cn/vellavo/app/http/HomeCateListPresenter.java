/*
 * Fetches the find URL for param's mt, cid and page and returns the whole FindPageData, but only
 * when it carries a cats field.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;

public class HomeCateListPresenter extends BasePresenter<FindPageData> {
    public ApiParam param;

    public HomeCateListPresenter(ApiParam param) {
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
            // A reply without cats yields null, like a parse failure, so callers cannot tell the
            // two apart.
            if (pageData.cats == null) {
                return null;
            }
            return pageData;
        }
        return null;
    }
}
