/*
 * Response holding a single CredentialsBean on top of BaseResp. The field stays null until
 * setCredentials is called, and toString prints it through the bean's own toString.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class CredentialsResp extends BaseResp {
    private CredentialsBean credentials;

    @Override
    public String toString() {
        return "CredentialsResp{" +
                "credentials=" + credentials +
                '}';
    }

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }
}
