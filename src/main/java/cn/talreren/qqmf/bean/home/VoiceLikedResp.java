/*
 * Reports like status as a primitive int beside the BaseResp fields. A response without the value
 * therefore reads as 0, the same as not liked.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * 语音点赞状态
 */

public class VoiceLikedResp extends BaseResp {
    /**
     * 1为点赞成功,0为没有点赞
     */
    private int liked;

    @Override
    public String toString() {
        return "VoiceLikedResp{" +
                "liked=" + liked +
                '}';
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }
}
