// Stand-in for Umeng push's UTrack; only its ICallBack (result of adding an alias) is used.
package com.umeng.message;

public class UTrack {

    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
