/*
 * Serializable holder for one account record made of three strings: a type, its data and a uuid.
 * toString prints all three in quotes, so an unset field shows as account_type='null'.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;

public class AccountBean implements Serializable {
    /**
     * account_type and account_data are kept as a pair, but no setter links or validates one
     * against the other.
     */
    private String account_type;
    private String account_data;
    private String uuid;

    @Override
    public String toString() {
        return "AccountBean{" +
                "account_type='" + account_type + '\'' +
                ", account_data='" + account_data + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAccount_data() {
        return account_data;
    }

    public void setAccount_data(String account_data) {
        this.account_data = account_data;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
