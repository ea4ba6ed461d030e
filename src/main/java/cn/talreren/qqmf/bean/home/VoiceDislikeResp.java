package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * 不喜欢语音
 */

public class VoiceDislikeResp extends BaseResp {
}
