// Stand-in for the IM demo module's InitBusiness (SDK start-up); the in-process IM needs none, so it only logs.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

public class InitBusiness {

    private InitBusiness() {
    }

    public static void start(Context context, int logLevel) {
        System.out.println("InitBusiness.start logLevel=" + logLevel);
    }
}
