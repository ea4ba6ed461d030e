package cn.talreren.qqmf.bean.home;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay prepay order. The JSON key "package" is a Java
 * keyword, so it is read into pk ("pk" is accepted too).
 */
public class PrepayBean {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName(value = "package", alternate = {"pk"})
    private String pk;
    private String sign;

    @Override
    public String toString() {
        return "PrepayBean{" +
                "partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", pk='" + pk + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
