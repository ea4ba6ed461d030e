// Stand-in for the IM demo module's FriendshipEvent (friendship change notifier); nothing changes here.
package com.tencent.qcloud.presentation.event;

public class FriendshipEvent {

    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
