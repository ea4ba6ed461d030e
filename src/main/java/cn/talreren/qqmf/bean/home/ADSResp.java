/*
 * Response that adds a list of ADSBean entries to BaseResp's state. The list is stored and
 * returned as the same reference.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

public class ADSResp extends BaseResp {
    private List<ADSBean> ads;

    @Override
    public String toString() {
        return "ADSResp{" +
                "ads=" + ads +
                '}';
    }

    public void setAds(List<ADSBean> ads) {
        this.ads = ads;
    }


    public List<ADSBean> getAds() {
        return ads;
    }
}
