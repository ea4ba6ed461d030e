/*
 * Reads the app's own versionCode from PackageManager.
 */
package cn.talreren.qqmf.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's versionCode (sent as appver), 0 when unknown.
 */
public class SystemInfoUtils {

    public static int getAppVersionCode(Context context) {
        try {
            // If the lookup of its own package fails, the error is printed and 0 is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
