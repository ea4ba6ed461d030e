/*
 * Forwards error-level messages to the Android Log under the given tag.
 */
package cn.talreren.qqmf.capabilities.log;

import android.util.Log;

/**
 * 日志输出
 */
public class QQMFLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
