package cn.talreren.qqmf.bean.home;

/**
 * An Alipay order; linkstring is the order-info string that gets
 * the sign appended.
 */
public class ZFBPrepayBean {
    // 订单信息
    private String linkstring;
    // 签名
    private String sign;

    @Override
    public String toString() {
        return "ZFBPrepayBean{" +
                "linkstring='" + linkstring + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public String getLinkstring() {
        return linkstring;
    }

    public void setLinkstring(String linkstring) {
        this.linkstring = linkstring;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
