/*
 * Single-method callback that receives a JSON payload as a string.
 */
package cn.vellavo.app.interfaces;

public interface OnAuthCheckListener {
    void onAuthCheck(String json);
}
