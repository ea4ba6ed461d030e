/*
 * Holds a list of VoiceBean entries next to the BaseResp fields. The list is kept and returned by
 * reference. Note that toString labels the object SelectResp, not the class name.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * 语音，精选
 */

public class SelectionResp extends BaseResp {
    private List<VoiceBean> selection;

    @Override
    public String toString() {
        return "SelectResp{" +
                "selection=" + selection +
                '}';
    }

    public List<VoiceBean> getSelection() {
        return selection;
    }

    public void setSelection(List<VoiceBean> selection) {
        this.selection = selection;
    }
}
