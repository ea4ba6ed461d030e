// Stand-in for the IM demo module's TlsBusiness (account service set-up); the in-process IM needs none.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {

    private TlsBusiness() {
    }

    public static void init(Context context) {
    }
}
