/*
 * Sends an email verification code and binds an email address to a user through the backend,
 * reporting each reply to a generic IMvpView. The base address comes once from the first stored
 * Config row. If that row or its api_base is missing, or the read fails, base_url is null and
 * neither method sends anything. sendCode shows and hides the loading indicator, while checkCode
 * only hides it; both pass the raw reply entity to onSuccess.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.BindEmailResp;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.Constants;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MailboxPresenter extends BasePresenter<IMvpView>{
    private OkHttpManager httpManager;
    private String base_url;
    private DbManager dbManager;

    public MailboxPresenter() {
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config db_Config = dbManager.findFirst(Config.class);
            // There is no "nowifi" marker here: an empty table and a missing api_base both give
            // null.
            base_url = db_Config != null ? db_Config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    //发送验证码
    public void sendCode(String email) {
        if (base_url!=null) {
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // The address travels as "email"; the reply's errcode is not checked, so a refusal from
        // the backend still arrives through onSuccess.
        httpManager.requestAsyncPostByTag(base_url + "/app/security/send_emailcode", this.getName(), new ITRequestResult<CodeResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(CodeResp entity) {

                        if (mvpView != null) {
                            mvpView.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }
                    }
                }, CodeResp.class,
                new Param("email", email)
        );
        }
    }

    //核对
    public void checkCode(String user_id,String email,String code) {
        // Both branches post to "/app/account/bind" with identical callbacks; they differ only in
        // whether a "code" Param is sent.
        if (base_url != null) {
            // Null and "" are treated alike. For example, checkCode(u, e, "") posts account_data,
            // uuid and account_type with no code, while checkCode(u, e, "123456") adds code as a
            // fourth Param.
            if (code == null || "".equals(code)){
                // This method shows no loading indicator itself; onCompleted still calls
                // hideLoading.
                httpManager.requestAsyncPostByTag(base_url + "/app/account/bind", this.getName(), new ITRequestResult<BindEmailResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(BindEmailResp entity) {

                        if (mvpView != null) {
                            mvpView.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }
                    }
                }, BindEmailResp.class,
                        new Param("account_data", email),
                        new Param("uuid", user_id),
                        new Param("account_type", Constants.ACCOUNT_TYPE_EMAIL)
                );
            } else {
                // The caller's user_id is sent under the name "uuid" in both branches.
                httpManager.requestAsyncPostByTag(base_url + "/app/account/bind", this.getName(), new ITRequestResult<BindEmailResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(BindEmailResp entity) {

                        if (mvpView != null) {
                            mvpView.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }
                    }
                }, BindEmailResp.class,
                        new Param("account_data", email),
                        new Param("account_type", Constants.ACCOUNT_TYPE_EMAIL),
                        new Param("code", code),
                        new Param("uuid", user_id)
                );
            }
        }
    }


}
