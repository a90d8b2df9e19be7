/*
 * Wraps one shared Gson for parsing JSON into an object or an ArrayList, turning empty input and
 * parse failures into null and logging each failure through LogUtils.
 */
package cn.vellavo.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 空字符串或解析失败时返回 null
     */
    public static <T> T parseJson(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.w("parseJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * json 数组转 ArrayList，失败时返回 null
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) return null;
        try {
            // getParameterized builds ArrayList<cls> at run time; given ArrayList.class alone,
            // Gson would fill the list with maps instead of cls objects.
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (JsonParseException e) {
            LogUtils.w("jsonToArrayList: " + e.getMessage());
            return null;
        }
    }
}
