// Stand-in for the Tencent IM SDK's TIMFriendshipManager: profiles (nickname, face URL) kept in this process.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * Unlike the SDK, which saves the nickname on the IM server, this only changes the signed-in
     * user's profile in this process's map; with nobody signed in it answers 6014.
     */
    public void setNickName(final String nickName, final TIMCallBack cb) {
        TIMUserProfile profile = ownProfile();
        if (profile != null) {
            profile.setNickName(nickName);
        }
        answer(profile != null, cb);
    }

    public void setFaceUrl(final String faceUrl, final TIMCallBack cb) {
        TIMUserProfile profile = ownProfile();
        if (profile != null) {
            profile.setFaceUrl(faceUrl);
        }
        answer(profile != null, cb);
    }

    /**
     * The profile of identifier; fails with 70107 when that user never set one here.
     */
    public void searchFriend(final String identifier, final TIMValueCallBack<TIMUserProfile> cb) {
        final TIMUserProfile profile = profiles.get(identifier);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (profile != null) {
                    cb.onSuccess(profile);
                } else {
                    cb.onError(70107, "user not found: " + identifier);
                }
            }
        });
    }

    /**
     * The profiles of those identifiers that have one here.
     */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        // Identifiers with no profile in this process's map are skipped, where the SDK would fetch
        // them from the IM server.
        final List<TIMUserProfile> result = new ArrayList<TIMUserProfile>();
        for (String identifier : identifiers) {
            TIMUserProfile profile = profiles.get(identifier);
            if (profile != null) {
                result.add(profile);
            }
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

    // The signed-in user's profile, created when new; null when nobody is signed in.
    private TIMUserProfile ownProfile() {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            return null;
        }
        TIMUserProfile profile = profiles.get(user);
        if (profile == null) {
            profile = new TIMUserProfile(user);
            profiles.put(user, profile);
        }
        return profile;
    }

    private void answer(final boolean ok, final TIMCallBack cb) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (ok) {
                    cb.onSuccess();
                } else {
                    cb.onError(6014, "not logged in");
                }
            }
        });
    }
}
