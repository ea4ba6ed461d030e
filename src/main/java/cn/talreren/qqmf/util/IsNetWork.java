/*
 * Reports whether the device's currently active network exists and is connected.
 */
package cn.talreren.qqmf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the active network is connected.
 */
public class IsNetWork {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
