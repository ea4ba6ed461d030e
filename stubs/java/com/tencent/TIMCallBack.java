// Stand-in for the Tencent IM SDK's TIMCallBack (result of login, logout and profile calls).
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
