/*
 * Plain holder of one book row; the strings start null and cid starts at 0.
 */
package cn.vellavo.app.bean;

public class GxBookInfo {
    public String gx_bt;
    public String gx_ba;
    public String gx_bp;
    public String gx_at;
    public String gx_bn;
    public String gx_bd;
    public String gx_by;
    public int cid;
}
