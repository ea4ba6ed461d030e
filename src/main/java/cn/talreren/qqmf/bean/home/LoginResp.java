/*
 * Login result on top of BaseResp, carrying the token, its expiry as a raw string, the LoginBean
 * user and an integer mobile_present flag. Nothing here parses or checks the expiry.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class LoginResp extends BaseResp {
	private String expire;
	private String token;
	private LoginBean user;

	/**
	 * This is a primitive int, so it reads 0 when the response leaves it out.
	 */
	private int mobile_present;

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser(LoginBean user) {
		this.user = user;
	}

	public LoginBean getUser() {
		return user;
	}

	@Override
	public String toString() {
		return "LoginResp{" + "user=" + user + ", token='" + token + '\'' + ", expire='" + expire + "', mobile_present="
                + mobile_present + '}';
	}

	public int getMobile_present() {
		return mobile_present;
	}

	public void setMobile_present(int mobile_present) {
		this.mobile_present = mobile_present;
	}
}
