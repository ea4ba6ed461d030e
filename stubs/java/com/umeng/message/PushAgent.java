// Stand-in for Umeng push's PushAgent: no push service here; alias and enable simply succeed.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent instance = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(true, "alias " + alias + " type " + type);
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }
}
