// Stand-in for the QQ Connect SDK's QQToken; it is only handed from Tencent to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
}
