// Stand-in for the Alipay SDK's PayTask. Nothing is paid here: every payment answers "user cancelled" (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers in Alipay's result shape with resultStatus 6001 (user cancelled); never 9000.
     */
    public String pay(String orderInfo) {
        System.out.println("PayTask.pay " + orderInfo);
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
