package cn.talreren.qqmf.bean.home;

/**
 * Aliyun STS credentials for the VOD player, saved to prefs
 * as AcId / AkSceret / SecurityToken.
 */
public class CredentialsBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    @Override
    public String toString() {
        return "CredentialsBean{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", securityToken='" + securityToken + '\'' +
                '}';
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
