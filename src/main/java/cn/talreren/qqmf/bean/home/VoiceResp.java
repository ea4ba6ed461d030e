/*
 * Carries a list of VoiceBean items beside the BaseResp fields, the same element type
 * SelectionResp uses. The list is stored and returned by reference.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * 语音
 */


public class VoiceResp extends BaseResp {
    private List<VoiceBean> voices;

    @Override
    public String toString() {
        return "VoiceResp{" +
                "voices=" + voices +
                '}';
    }

    public List<VoiceBean> getVoices() {
        return voices;
    }

    public void setVoices(List<VoiceBean> voices) {
        this.voices = voices;
    }
}
