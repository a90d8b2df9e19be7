/*
 * Holds a state, a message and a target address as strings; all three stay null until assigned.
 */
package cn.vellavo.app.bean;

public class DoResult {
    public String state;
    public String msg;
    public String tourl;

    @Override
    public String toString() {
        return "DoResult{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", tourl='" + tourl + '\'' +
                '}';
    }
}
