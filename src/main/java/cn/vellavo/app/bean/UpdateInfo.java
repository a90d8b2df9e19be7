/*
 * Holds version, package name, description and size for an update.
 */
package cn.vellavo.app.bean;

public class UpdateInfo {
    public int verCode;
    public String verName;
    public String apkName;
    public String desc;
    public String size;
}
