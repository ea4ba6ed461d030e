/*
 * Holds a single OrderBean beside the BaseResp fields. It is the same type that PaymentOrderResp
 * pairs with a session, but no session is carried here.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class VoiceOrderResp extends BaseResp {
    private OrderBean order;

    @Override
    public String toString() {
        return "VoiceOrderResp{" +
                "order=" + order +
                '}';
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }
}
