// Stand-in for the Tencent IM SDK's TIMManager: in-process sign-in (checked against the backend's signature rule),
// conversations of the signed-in user, and the user-status listener.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private String loginUser;
    private TIMUserStatusListener userStatusListener;
    // All conversations of all users, the most recently used first.
    private final List<TIMConversation> conversations = new ArrayList<TIMConversation>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * The signature the replacement backend issues as tim_signature at sign-in:
     * lowercase hex MD5 of (identifier + ":qqmf-im").
     */
    public static String signatureFor(String identifier) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((identifier + ":qqmf-im").getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Every callback of this stand-in is delivered on the main looper.
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Succeeds only for a non-empty identifier whose userSig equals signatureFor(identifier).
     */
    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        final boolean ok = identifier != null && identifier.length() > 0
                && signatureFor(identifier).equals(userSig);
        if (ok) {
            loginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (ok) {
                    cb.onSuccess();
                } else {
                    cb.onError(70003, "invalid userSig for identifier " + identifier);
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    /**
     * The signed-in identifier, or null.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public int getEnv() {
        return 0;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /**
     * Signs the user out and tells the user-status listener onForceOffline() on the main looper
     * (as when the account signs in on another device).
     */
    public void forceOffline() {
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (userStatusListener != null) {
                    userStatusListener.onForceOffline();
                }
            }
        });
    }

    /**
     * The signed-in user's conversation with peer, created when new.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String owner = loginUser == null ? "" : loginUser;
        for (TIMConversation conversation : conversations) {
            if (conversation.getOwner().equals(owner) && conversation.getType() == type
                    && conversation.getPeer().equals(peer)) {
                return conversation;
            }
        }
        TIMConversation conversation = new TIMConversation(owner, type, peer);
        conversations.add(conversation);
        return conversation;
    }

    /**
     * The signed-in user's conversations that hold messages, the most recent first.
     */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<TIMConversation>();
        if (loginUser == null) {
            return list;
        }
        for (TIMConversation conversation : conversations) {
            if (conversation.getOwner().equals(loginUser) && conversation.hasMessages()) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * SDK spelling; the same as getConversationList().
     */
    public List<TIMConversation> getConversionList() {
        return getConversationList();
    }

    public long getConversationCount() {
        return getConversationList().size();
    }

    public TIMConversation getConversationByIndex(long index) {
        return getConversationList().get((int) index);
    }

    // Called by TIMConversation when a message is sent in it.
    void moveToFront(TIMConversation conversation) {
        conversations.remove(conversation);
        conversations.add(0, conversation);
    }
}
