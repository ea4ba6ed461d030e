// Stand-in for the IM demo module's RefreshEvent (refresh notifier); nothing refreshes here.
package com.tencent.qcloud.presentation.event;

public class RefreshEvent {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }
}
