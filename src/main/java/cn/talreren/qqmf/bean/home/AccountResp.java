package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * The answer of /app/account/get, the user's bound accounts.
 */
public class AccountResp extends BaseResp {
    private List<AccountBean> accounts;

    @Override
    public String toString() {
        return "AccountResp{" +
                "accounts=" + accounts +
                '}';
    }

    public List<AccountBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountBean> accounts) {
        this.accounts = accounts;
    }
}
