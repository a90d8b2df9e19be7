/*
 * Fetches a page of the find listing for param's mt, cid and page and returns its books list. Null
 * stands for an empty response, a parse failure, an empty books array or a missing books field.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.bean.GxBookInfo;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.StringUtils;

import java.util.ArrayList;

public class HomeBookListPresenter extends BasePresenter<ArrayList<GxBookInfo>> {
    public ApiParam param;

    public HomeBookListPresenter(ApiParam param) {
        this.param = param;
    }

    @Override
    protected String getUrl() {
        Api.getFindUrl(param.mt, param.cid, param.page);
        return Api.getFindUrl(param.mt, param.cid, param.page);
    }

    @Override
    public ArrayList<GxBookInfo> parseData(String result) {
        if (!StringUtils.isEmpty(result)) {
            // An empty "books" array is treated as no books and returns null.
            if (result.contains("\"books\":[]")) return null;

            // The raw-text check above runs before parsing, so an empty array never reaches
            // JsonUtil.
            FindPageData pageData = JsonUtil.parseJson(result, FindPageData.class);
            if (pageData != null) {
                if (pageData.books == null) {
                    return null;
                }
                // A non-empty list is returned as the parsed field itself.
                return pageData.books;
            }
        }
        return null;
    }
}
