/*
 * Callbacks a bridge component receives when the application is created and when it quits.
 */
package cn.talreren.qqmf.bridge;

import android.content.Context;

public interface BridgeLifeCycleListener {
    void initOnApplicationCreate(Context context);
    void clearOnApplicationQuit();
}
