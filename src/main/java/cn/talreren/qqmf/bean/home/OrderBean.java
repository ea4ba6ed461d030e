package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

/**
 * Serializable: it is passed to VoicepayActivity in a Bundle.
 * payment is the amount still due as an int string ("0" = nothing to pay); state is the order state
 * (0 unpaid, 1 paid, 2 expired, 3 closed, 4 cancelled).
 */
public class OrderBean implements Serializable {
    // 订单id
    private String order_id;
    // 待支付金额
    private String payment;
    // 订单状态
    private String state;

    @Override
    public String toString() {
        return "OrderBean{" +
                "order_id='" + order_id + '\'' +
                ", payment='" + payment + '\'' +
                ", state='" + state + '\'' +
                '}';
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
