/*
 * Single-method callback that is handed a play state as a JSONObject.
 */
package cn.vellavo.app.interfaces;

import org.json.JSONObject;

public interface OnPlaystateListener {
    void onPlaystate(JSONObject playState);
}
