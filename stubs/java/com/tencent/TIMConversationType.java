// Stand-in for the Tencent IM SDK's TIMConversationType (the app only chats one to one: C2C).
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
