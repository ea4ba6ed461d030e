package cn.talreren.qqmf.bean.home;

/**
 * The chat session of /app/imsession/create; order_id is the order
 * PaymentActivity pays.
 */
public class SessionBean {
    // 订单id
    private String order_id;

    @Override
    public String toString() {
        return "SessionBean{" +
                "order_id='" + order_id + '\'' +
                '}';
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
