/*
 * Serializable pair of an owner id and a balance, both Strings. The balance must be parsed before
 * any arithmetic, and toString prints both values quoted.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

public class WalletBean implements Serializable {
//流动账户的unique标识
    private String owner_id;
    //    余额
    private String balance;

    @Override
    public String toString() {
        return "WalletBean{" +
                "owner_id='" + owner_id + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    /**
     * A null balance means the value was never set, not that it is zero.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
