// Stand-in for Huawei push's PushManager; there is no Huawei push service here.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }
}
