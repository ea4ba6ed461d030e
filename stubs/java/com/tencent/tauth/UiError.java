// Stand-in for the QQ Connect SDK's UiError; the stand-in never reports one, the app only prints it.
package com.tencent.tauth;

public class UiError {
}
