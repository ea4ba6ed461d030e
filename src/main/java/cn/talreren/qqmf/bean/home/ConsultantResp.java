/*
 * Wraps a list of ConsultantBean specialists on top of BaseResp. The setter keeps the caller's
 * list reference, and the getter hands that same list back, which is null until set.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * 专家列表
 */

public class ConsultantResp extends BaseResp {
    private List<ConsultantBean> specialists;

    @Override
    public String toString() {
        return "ConsultantResp{" +
                "specialists=" + specialists +
                '}';
    }

    public void setSpecialists(List<ConsultantBean> specialists) {
        this.specialists = specialists;
    }

    public List<ConsultantBean> getSpecialists() {
        return specialists;
    }
}
