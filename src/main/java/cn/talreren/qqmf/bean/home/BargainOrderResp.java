/*
 * Response that carries, besides BaseResp's state, one list of BargainOrderBean records. The
 * setter and getter share the same list reference, and toString prints each element through its
 * own toString.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

public class BargainOrderResp extends BaseResp {
    private List<BargainOrderBean> bargains;

    @Override
    public String toString() {
        return "BargainOrderResp{" +
                "bargains=" + bargains +
                '}';
    }

    public void setBargains(List<BargainOrderBean> bargains) {
        this.bargains = bargains;
    }

    public List<BargainOrderBean> getBargains() {
        return bargains;
    }
}
