/*
 * Groups three lists of selectable options under tb, st and by.
 */
package cn.vellavo.app.bean;

import java.util.List;

public class PayType {
    /**
     * One option: its shown text, its submitted value and whether it starts checked.
     */
    public static class PtInfo {
        public boolean checked;
        public String text;
        public String value;
    }

    public List<PtInfo> tb;
    public List<PtInfo> st;
    public List<PtInfo> by;
}
