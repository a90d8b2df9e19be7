/*
 * Holds a sign-in reply with the paging fields inherited. It has the same fields as UserBean
 * except islogined, and state and binded both default to "NO".
 */
package cn.vellavo.app.bean.modelbean;

import cn.vellavo.app.bean.PageBaseBean;

public class SignResult extends PageBaseBean {
    public String state = "NO";
    public int istdf = 0;
    public String aname = "";
    public int userid = 0;
    public String aphoto = "";
    public String msg = "";
    public String meid = "";
    public String binded = "NO";

    @Override
    public String toString() {
        return "SignResult{" +
                "state='" + state + '\'' +
                ", istdf=" + istdf +
                ", aname='" + aname + '\'' +
                ", userid=" + userid +
                ", aphoto='" + aphoto + '\'' +
                ", msg='" + msg + '\'' +
                ", meid='" + meid + '\'' +
                ", binded='" + binded + '\'' +
                '}';
    }
}
