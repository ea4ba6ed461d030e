package cn.talreren.qqmf.bean.home;

/**
 * The signed-in user of LoginResp/GuestResp. All text; tim_signature
 * is the Tencent IM login signature for user_id.
 */
public class LoginBean {
    // 用户id
    private String user_id;
    // 昵称
    private String nickname;
    // 头像
    private String portrait;
    // 腾讯云IM签名
    private String tim_signature;
    // 手机号
    private String mobile;
    // 城市
    private String city;

    @Override
    public String toString() {
        return "LoginBean{" +
                "user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                ", tim_signature='" + tim_signature + '\'' +
                ", mobile='" + mobile + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTim_signature() {
        return tim_signature;
    }

    public void setTim_signature(String tim_signature) {
        this.tim_signature = tim_signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
