/*
 * Combines one VoiceBean, a ConsultantBean held as specialist and a purchase string in a single
 * response beside the BaseResp fields. All three stay null until set, and toString prints the two
 * beans through their own toString.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class VoiceInfoResp extends BaseResp {
    private VoiceBean voice;
    private ConsultantBean specialist;
    private String purchase;

    @Override
    public String toString() {
        return "VoiceInfoResp{" +
                "voice=" + voice +
                ", specialist=" + specialist +
                ", purchase='" + purchase + '\'' +
                '}';
    }

    //    判断该语音是否购买
    public String getPurchase() {
        // purchase is a String rather than a boolean, so compare it as text and treat null as a
        // separate case.
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public void setVoice(VoiceBean voice) {
        this.voice = voice;
    }

    public ConsultantBean getSpecialist() {
        return specialist;
    }

    public void setSpecialist(ConsultantBean specialist) {
        this.specialist = specialist;
    }
}
