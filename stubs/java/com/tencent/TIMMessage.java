// Stand-in for the Tencent IM SDK's TIMMessage: a list of elements; sender, time and conversation are set when it is sent.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private String sender;
    private boolean self;
    private long timestamp;
    private TIMConversation conversation;

    /**
     * Adds one part to the message. Returns 0 like the SDK, or 1 for a null element.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Seconds since the epoch at which the message was sent (0 before that).
     */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    // Called by TIMConversation.sendMessage.
    void markSent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
        this.self = true;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
