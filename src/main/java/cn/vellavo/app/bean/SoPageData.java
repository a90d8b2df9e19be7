/*
 * Describes a search response for Gson: paging parameters, the documents found, and lists of
 * recent and popular queries.
 */
package cn.vellavo.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SoPageData {
    /**
     * Null until assigned, although the nested beans below start non-null.
     */
    public SoResultBean searchresult;

    public static class SoResultBean {
        public ParamsBean params = new ParamsBean();
        public ResultsBean results = new ResultsBean();
    }

    public static class ResultsBean {
        public ArrayList<DocBean> doc = new ArrayList<>();
        public ArrayList<String> lastSo = new ArrayList<>();
        public ArrayList<String> hotSo = new ArrayList<>();
    }

    /**
     * Inherits the paging fields of PageBaseBean and adds a page count and a search time.
     */
    public static class ParamsBean extends PageBaseBean {
        public String pagecount = "0";  //总页数

        /**
         * Hides the inherited totalput, so code reading through a PageBaseBean reference sees the
         * parent's "0", not the parsed value.
         */
        @SerializedName("totalrecord")
        public String totalput = "0"; //记录总条数

        public String searchtime = "2018-9-16"; //查询时间
    }

    public class DocBean {
        public String author = "";
        public String content = "";
        public String infoid = "";
        public String tag = "";
        public String thumbpicurl = "";
        public String title = "";

        public String publishdate = "";
    }

}
