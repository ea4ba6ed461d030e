/*
 * Pairs an OrderBean with a SessionBean in one response on top of BaseResp. Either field stays
 * null if never set, and toString prints both through their own toString methods.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class PaymentOrderResp extends BaseResp {
    private OrderBean order;
    private SessionBean session;

    @Override
    public String toString() {
        return "PaymentOrderResp{" +
                "order=" + order +
                ", session=" + session +
                '}';
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setSession(SessionBean session) {
        this.session = session;
    }

    public OrderBean getOrder() {
        return order;
    }

    public SessionBean getSession() {
        return session;
    }
}
