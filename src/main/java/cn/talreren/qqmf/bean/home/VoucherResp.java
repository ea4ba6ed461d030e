package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * The answer of /app/user/vouchers.
 */
public class VoucherResp extends BaseResp {
    private List<VoucherBean> vouchers;

    @Override
    public String toString() {
        return "VoucherResp{" +
                "vouchers=" + vouchers +
                '}';
    }

    public List<VoucherBean> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<VoucherBean> vouchers) {
        this.vouchers = vouchers;
    }
}
