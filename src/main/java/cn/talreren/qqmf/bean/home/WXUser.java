package cn.talreren.qqmf.bean.home;

/**
 * The WeChat user info (sns/userinfo) parsed by Gson.
 */
public class WXUser {
    private String unionid;
    private String nickname;
    private String headimgurl;

    @Override
    public String toString() {
        return "WXUser{" +
                "unionid='" + unionid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
