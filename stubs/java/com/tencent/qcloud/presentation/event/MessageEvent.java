// Stand-in for the IM demo module's MessageEvent: observers are notified with each TIMMessage sent (main looper).
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMMessage;

import java.util.Observable;

public class MessageEvent extends Observable {

    private static final MessageEvent instance = new MessageEvent();

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return instance;
    }

    /**
     * Called by TIMConversation.sendMessage once a message is sent.
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
