package cn.talreren.qqmf.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.bridge.security.SecurityManager;

/**
 * 模块桥接：按名字取得各模块的唯一实例
 */
public class BridgeFactory {

    public static final String HTTP = "cn.talreren.qqmf.HTTP";
    public static final String SHARED_PREFERENCE = "cn.talreren.qqmf.SHARED_PREFERENCE";
    public static final String SECURITY = "cn.talreren.qqmf.SECURITY";

    private static Map<String, BridgeLifeCycleListener> bridges = new HashMap<>();

    public static void init(Context context) {
        bridges.put(HTTP, new OkHttpManager());
        bridges.put(SHARED_PREFERENCE, new EBSharedPrefManager());
        bridges.put(SECURITY, new SecurityManager());
        for (BridgeLifeCycleListener bridge : bridges.values()) {
            bridge.initOnApplicationCreate(context);
        }
    }

    public static Object getBridge(String key) {
        return bridges.get(key);
    }
}
