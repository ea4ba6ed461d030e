package cn.talreren.qqmf.bean.home;

/**
 * The WeChat oauth2 access_token answer parsed by Gson.
 */
public class WX_accesstoken {
    private String access_token;
    private String openid;

    @Override
    public String toString() {
        return "WX_accesstoken{" +
                "access_token='" + access_token + '\'' +
                ", openid='" + openid + '\'' +
                '}';
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
