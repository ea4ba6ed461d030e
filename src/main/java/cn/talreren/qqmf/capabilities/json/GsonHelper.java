/*
 * Converts between JSON text and objects through one shared static Gson instance; parsing failures
 * are logged and give null instead of throwing.
 */
package cn.talreren.qqmf.capabilities.json;

import cn.talreren.qqmf.capabilities.log.QQMFLog;

import com.google.gson.Gson;

/**
 * 使用JSON 的方式
 */
public class GsonHelper {
    private static Gson gson = new Gson();
    private static String TAG = GsonHelper.class.getName();

    /**
     *JSON 转换为对象 BEAN
     */
    public static <T> T toType(String json, Class<T> typeOfT) {
        T t = null;
        try {
            // Null, empty or whitespace-only input returns null without parsing; other input is
            // trimmed before Gson reads it.
            if (json != null && !"".equals(json.trim())) {
                t = gson.fromJson(json.trim(), typeOfT);
            }
        } catch (Exception e) {
            QQMFLog.e(TAG, "exception:" + e.getMessage());
        }
        return t;
    }

    /**
     * 对象BEAN转换成 JSON 字符串
     */
    public static <T> String toJson(T data) {
        return gson.toJson(data);
    }
}
