/*
 * Carries one access_token string beside the BaseResp fields. It stays null until setAccess_token
 * is called, and toString prints it in single quotes.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class TokenResp extends BaseResp {
    private String access_token;

    @Override
    public String toString() {
        return "TokenResp{" +
                "access_token='" + access_token + '\'' +
                '}';
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
