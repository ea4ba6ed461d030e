/*
 * Response with a single PrepayBean next to the BaseResp fields. The getter returns null until
 * setPrepay is called.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class PrepayResp extends BaseResp {
    private PrepayBean prepay;

    @Override
    public String toString() {
        return "PrepayResp{" +
                "prepay=" + prepay +
                '}';
    }

    public PrepayBean getPrepay() {
        return prepay;
    }

    public void setPrepay(PrepayBean prepay) {
        this.prepay = prepay;
    }
}
