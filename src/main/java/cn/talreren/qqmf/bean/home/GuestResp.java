/*
 * Bundles an AccountBean and a LoginBean next to the BaseResp fields. The user field has the same
 * LoginBean type that LoginResp returns, but this response carries no token or expiry.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class GuestResp extends BaseResp{
    private AccountBean account;
    private LoginBean user;

    @Override
    public String toString() {
        return "GuestResp{" +
                "account=" + account +
                ", user=" + user +
                '}';
    }



    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public LoginBean getUser() {
        return user;
    }

    public void setUser(LoginBean user) {
        this.user = user;
    }
}
