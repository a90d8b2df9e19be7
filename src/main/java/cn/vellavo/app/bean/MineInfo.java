/*
 * Wraps a single nested result record of user profile strings.
 */
package cn.vellavo.app.bean;

public class MineInfo {
    public static class ResultBean {
        public String alias;
        public String aname;
        public String stby;
        public String tb;
        public String utype;
        public String xzby;
        public String aphoto;
    }

    /**
     * Stays null until assigned, so callers must check it before reading the nested fields.
     */
    public ResultBean result;
}
