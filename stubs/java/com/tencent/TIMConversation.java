// Stand-in for the Tencent IM SDK's TIMConversation: keeps the messages sent in it, in order, in this process.
package com.tencent;

import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    private int readCount;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    String getOwner() {
        return owner;
    }

    boolean hasMessages() {
        return !messages.isEmpty();
    }

    public String getPeer() {
        return peer;
    }

    /**
     * SDK spelling; the same as getPeer().
     */
    public String getIdentifer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Appends the message (sender = the signed-in user) and, on the main looper, answers onSuccess(msg) and
     * notifies MessageEvent's observers with it. Fails with 6014 when no user is signed in.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager manager = TIMManager.getInstance();
        final String user = manager.getLoginUser();
        if (user == null) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(6014, "not logged in");
                    }
                }
            });
            return;
        }
        msg.markSent(this, user);
        messages.add(msg);
        manager.moveToFront(this);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(msg);
                }
                MessageEvent.getInstance().onNewMessage(msg);
            }
        });
    }

    /**
     * Like the SDK: up to count messages older than last (from the newest when last is null or not in this
     * conversation), newest first. Answered on the main looper.
     */
    public void getLocalMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        int from = last == null ? -1 : messages.indexOf(last);
        if (from < 0) {
            from = messages.size();
        }
        final List<TIMMessage> result = new ArrayList<TIMMessage>();
        for (int i = from - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }
        });
    }

    /**
     * No server history here: the same as getLocalMessage.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        getLocalMessage(count, last, cb);
    }

    /**
     * Messages from the peer since the last setReadMessage().
     */
    public long getUnreadMessageNum() {
        long unread = 0;
        for (int i = readCount; i < messages.size(); i++) {
            if (!messages.get(i).isSelf()) {
                unread++;
            }
        }
        return unread;
    }

    public void setReadMessage() {
        readCount = messages.size();
    }
}
