/*
 * Fetches search hints for param.kw and parses the reply as a JSON array of SoBean. getUrl cleans
 * the keyword in place, so param.kw itself changes on every call.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.modelbean.SoBean;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SoHintPresenter extends BasePresenter<List<SoBean>> {

    public ApiParam param;

    public SoHintPresenter(ApiParam param) {
        this.param = param;
    }

    @Override
    protected String getUrl() {
//        去掉关键词中的特殊字符
        param.kw = param.kw.replaceAll("\\{|\\}| |\\^|<|>|\\|\"|\\`|%20", "");
        String soHintUrl = Api.getSoHintUrl(param.kw.replace(" ", ""));
        LogUtils.i(soHintUrl);
        return soHintUrl;
    }

    public static String escape(String src) {

        int i;
        char j;
        //减少字符串拼接损耗，先定义6次该字符串的长度
        StringBuffer tmp = new StringBuffer();
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            // Letters and digits are kept, including non-ASCII cased letters. Other chars below
            // 256 become "%" plus two lowercase hex digits: space gives "%20" and tab gives "%09".
            // All remaining chars become "%u" plus their hex value, so U+4E2D gives "%u4e2d".
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%u");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();

    }

    @Override
    public List<SoBean> parseData(String result) {
        // An empty result gives an empty list, while a parse failure gives null.
        ArrayList<SoBean> soBeans = new ArrayList<>();
        if (!StringUtils.isEmpty(result)) {
            ArrayList<SoBean> blist = JsonUtil.jsonToArrayList(result, SoBean.class);
            if (blist == null) {
                return null;
            }
            return blist;
        }
        return soBeans;
    }
}
