// Stand-in for the Tencent IM SDK's TIMUserStatusListener (told when the account is signed in elsewhere).
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    // The stand-in's signatures never expire, so this is never called.
    void onUserSigExpired();
}
