// Stand-in for the QQ Connect SDK's HttpUtils; the app only declares a field of this type.
package com.tencent.open.utils;

public class HttpUtils {
}
