/*
 * Response body carrying one ZFBPrepayBean on top of BaseResp's fields; toString prints only that
 * field, labelled PrepayResp.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class ZFBPrepayResp extends BaseResp {


    @Override
    public String toString() {
        return "PrepayResp{" +
                "prepay=" + prepay +
                '}';
    }

    private ZFBPrepayBean prepay;

    public ZFBPrepayBean getPrepay() {
        return prepay;
    }

    public void setPrepay(ZFBPrepayBean prepay) {
        this.prepay = prepay;
    }
}
