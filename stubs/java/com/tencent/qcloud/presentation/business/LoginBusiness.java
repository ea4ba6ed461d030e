// Stand-in for the IM demo module's LoginBusiness: signs in to the (stand-in) TIMManager.
package com.tencent.qcloud.presentation.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * Succeeds only when userSig equals TIMManager.signatureFor(identify); the result arrives on the main looper.
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }
}
