/*
 * Wraps a single ConsultantBean beside the BaseResp fields. ConsultantResp and FavouriteResp use
 * the same type as the elements of their lists.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * 专家详情
 */

public class SpecialistResp extends BaseResp {
    private ConsultantBean specialist;

    @Override
    public String toString() {
        return "SpecialistResp{" +
                "specialist=" + specialist +
                '}';
    }

    public void setSpecialist(ConsultantBean specialist) {
        this.specialist = specialist;
    }

    public ConsultantBean getSpecialist() {
        return specialist;
    }
}
