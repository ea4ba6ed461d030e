/*
 * Describes one voucher held by a user: its identifiers, type, deduction, usage conditions, issue
 * and expiry times, and state. Every field is a String exactly as set, and the getters and setters
 * neither validate nor convert, so amounts must be parsed and state codes compared as text. The
 * class is serializable but declares no serialVersionUID, so changing its fields changes the
 * computed one and breaks reading copies serialized earlier.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

public class VoucherBean implements Serializable{
    //    唯一标识
    private String voucher_id;
    //    代金券号
    private String voucher_sn;
    //    代金券类型
    private String voucher_type;
    //    抵扣金额
    private String deduction;
    //    代金券标题
    private String title;
    //    使用说明
    private String instruction;
    //    最小提现额
    private String prerequisite;
    //    代金券领取时间
    private String created;
    //    代金券过期时间
    private String expire_time;
    //    所属用户id
    private String owner_id;
    //    0 正常  1过期  2禁用
    private String state;

    /**
     * Prints all eleven fields. prerequisite comes last even though it is declared before created.
     */
    @Override
    public String toString() {
        return "VoucherBean{" +
                "voucher_id='" + voucher_id + '\'' +
                ", voucher_sn='" + voucher_sn + '\'' +
                ", voucher_type='" + voucher_type + '\'' +
                ", deduction='" + deduction + '\'' +
                ", title='" + title + '\'' +
                ", instruction='" + instruction + '\'' +
                ", created='" + created + '\'' +
                ", expire_time='" + expire_time + '\'' +
                ", owner_id='" + owner_id + '\'' +
                ", state='" + state + '\'' +
                ", prerequisite='" + prerequisite + '\'' +
                '}';
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    public String getVoucher_sn() {
        return voucher_sn;
    }

    public void setVoucher_sn(String voucher_sn) {
        this.voucher_sn = voucher_sn;
    }

    public String getVoucher_type() {
        return voucher_type;
    }

    public void setVoucher_type(String voucher_type) {
        this.voucher_type = voucher_type;
    }

    /**
     * Parse deduction before doing arithmetic: deducting "5" from an amount of 30 gives 25. A null
     * deduction has to be handled first.
     */
    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    /**
     * Compare the state code as text, e.g. "0".equals(getState()) selects normal vouchers and is
     * safe when the state is null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPrerequisite() {
        return prerequisite;
    }

    public void setPrerequisite(String prerequisite) {
        this.prerequisite = prerequisite;
    }
}
