/*
 * One wallet transaction record that can be written with Java serialization. Every field is kept
 * as a String exactly as it was set, including amount, created and trade_state, so callers must
 * parse amounts and times themselves and compare codes as text. No method validates or converts
 * anything; each setter just overwrites its field. No serialVersionUID is declared, so adding or
 * removing a field changes the computed one and breaks reading copies serialized earlier.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

public class TransactionBean implements Serializable {
    //    交易标志
    private String transaction_id;
    //    用户id
    private String user_id;
    //    订单号，（为空，为消费，不为空，为充值）
    private String receipt_no;
    // 交易类型
    private String trade_type;
    // 交易标题
    private String trade_title;
    // 交易附言   冻结和解冻也在这里显示
    private String trade_message;
    // 支付方式       weixin alipay  cald 消费记录有这个
    private String payment_gateway;
    // in表示收入     out支出
    private String cashflow;
    // 金额
    private String amount;
    // 交易时间
    private String created;
//     0 待确认    1 交易失败   2 成功（账单详情里面才有）
    private String trade_state;

    /**
     * Prints every field in declaration order. A null field shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TransactionBean{" +
                "transaction_id='" + transaction_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", receipt_no='" + receipt_no + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", trade_title='" + trade_title + '\'' +
                ", trade_message='" + trade_message + '\'' +
                ", payment_gateway='" + payment_gateway + '\'' +
                ", cashflow='" + cashflow + '\'' +
                ", amount='" + amount + '\'' +
                ", created='" + created + '\'' +
                ", trade_state='" + trade_state + '\'' +
                '}';
    }

    /**
     * The state is a String, so check it with "2".equals(getTrade_state()) rather than by parsing;
     * this form also copes with null.
     */
    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * When deciding whether this value is empty, test for both null and the empty string, because
     * the field is null until it is set.
     */
    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public String getTrade_title() {
        return trade_title;
    }

    public void setTrade_title(String trade_title) {
        this.trade_title = trade_title;
    }

    public String getTrade_message() {
        return trade_message;
    }

    public void setTrade_message(String trade_message) {
        this.trade_message = trade_message;
    }

    public String getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(String payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    public String getCashflow() {
        return cashflow;
    }

    public void setCashflow(String cashflow) {
        this.cashflow = cashflow;
    }

    /**
     * The amount is text, so parse it before doing arithmetic. BigDecimal keeps "0.10" exactly
     * 0.10, which a double may not.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
