/*
 * Keeps a lazily created process-wide instance that records whether this launch is a new install,
 * an update or a repeat launch. It works this out by comparing the current versionName with the
 * one saved in the "version" SharedPreferences. markOpenApp does the work once per process. Until
 * it runs, launchMode stays LMODE_AGAIN, so getLaunchMode and isFirstOpen report a repeat launch.
 */
package cn.talreren.qqmf.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.talreren.qqmf.QQMFApplication;

/**
 * 存储一些全局的数据
 */

public class StoredData {
    public static final int LMODE_NEW_INSTALL = 0X01;
    public static final int LMODE_UPDATE = 0X02;
    public static final int LMODE_AGAIN = 	0X03;

    private static StoredData instance;
    private boolean isOpenMarked = false;
    private int launchMode = LMODE_AGAIN;

    public static StoredData getThis() {
        if (instance == null) {
            instance = new StoredData();
        }
        return instance;
    }

    private SharedPreferences share;

    /**
     * Example: nothing stored gives NEW_INSTALL and saves the current version. A stored "1.1"
     * against a current "1.2" gives UPDATE and overwrites the stored value. A stored value equal
     * to the current one gives AGAIN. Later calls return at once because of isOpenMarked.
     */
    public void markOpenApp(Context appHome) {
        if (isOpenMarked) {
            return;
        }
        isOpenMarked = true;
        share = appHome.getSharedPreferences("version", Context.MODE_PRIVATE);
        String lastVersion = share.getString("lastVersion", "");
        String thisVersion = getAppVersion();
        System.out.println(thisVersion + "===========" + lastVersion);
        if (TextUtils.isEmpty(lastVersion)) {
            launchMode = LMODE_NEW_INSTALL;
            share.edit().putString("lastVersion", thisVersion).commit();
        } else if (!thisVersion.equals(lastVersion)) {
            launchMode = LMODE_UPDATE;
            share.edit().putString("lastVersion", thisVersion).commit();
        } else {
            launchMode = LMODE_AGAIN;
        }
    }

    public int getLaunchMode() {
        return launchMode;
    }

    /**
     * True for both a new install and an update, and false only when the version is unchanged.
     */
    public boolean isFirstOpen() {
        return launchMode != LMODE_AGAIN;
    }
    /**
     * 获取 当前版本号
     */
    public static String getAppVersion() {
        String versionName = "";
        Application app = QQMFApplication.qqmfApplication;
        try {
            // ---get the package info---
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
