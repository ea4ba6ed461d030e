// Stand-in for the IM demo module's GroupEvent (group change notifier); the app has no groups.
package com.tencent.qcloud.presentation.event;

public class GroupEvent {

    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
