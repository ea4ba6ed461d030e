// Stand-in for the Tencent IM SDK's TIMUserProfile, the profile kept by TIMFriendshipManager.
package com.tencent;

/**
 * A profile whose nickname and face URL only package com.tencent can change.
 */
public class TIMUserProfile {

    private final String identifier;
    private String nickName = "";
    private String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
