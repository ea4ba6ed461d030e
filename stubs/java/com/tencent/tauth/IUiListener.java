// Stand-in for the QQ Connect SDK's IUiListener (result of a QQ login or user-info request).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
