/*
 * Response body carrying one WalletBean and a list of TransactionBean entries on top of the fields
 * inherited from BaseResp, with plain getters and setters.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

public class WalletResp extends BaseResp {


    @Override
    public String toString() {
        // Prints only the two fields declared here, not those inherited from BaseResp.
        return "WalletResp{" +
                "wallet=" + wallet +
                ", transactions=" + transactions +
                '}';
    }

    private WalletBean wallet;
    private List<TransactionBean> transactions;

    public WalletBean getWallet() {
        return wallet;
    }

    public void setWallet(WalletBean wallet) {
        this.wallet = wallet;
    }

    public List<TransactionBean> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionBean> transactions) {
        this.transactions = transactions;
    }
}
