/*
 * Drives phone binding in two steps: getCode asks the server to send an SMS code to a number, then
 * checkCode submits that number, the code and the user's uuid with account type
 * ACCOUNT_TYPE_MOBILE. Both calls depend on the API base address read from the first Config row at
 * construction and do nothing when it is null. Each looks up the HTTP bridge at call time rather
 * than holding it in a field.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.BaseResp;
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

public class BindingPresenter extends BasePresenter<IMvpView> {
    private DbManager dbManager;
    private String base_url;

    public BindingPresenter() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }


    public void getCode(String phone) {
        if (base_url != null) {
            if (mvpView != null)
                mvpView.showLoading();
            OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
            // The reply is parsed only as a plain BaseResp, since no extra fields are read from
            // it.
            httpManager.requestAsyncPostByTag(base_url + "/app/security/send_smscode", getName(),
                    new ITRequestResult<BaseResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }
                        }

                        @Override
                        public void onSuccessful(BaseResp entity) {

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mvpView != null) {
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, BaseResp.class, new Param("mobile", phone));
        }
    }

    public void checkCode(String user_id, String phone, String code) {
        if (base_url != null) {
            if (mvpView != null)
                mvpView.showLoading();
            // Fetched from BridgeFactory on each call and cast; an object of another type under
            // this key throws ClassCastException here.
            OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
            // Sends four parameters: account_type fixed to Constants.ACCOUNT_TYPE_MOBILE, the
            // phone as account_data, the SMS code and the user's uuid; the parsed CodeResp goes to
            // onSuccess.
            httpManager.requestAsyncPostByTag(base_url + "/app/account/bind", getName(),
                    new ITRequestResult<CodeResp>() {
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
                    }, CodeResp.class, new Param("account_type", Constants.ACCOUNT_TYPE_MOBILE), new Param("account_data", phone),
                    new Param("code", code), new Param("uuid", user_id));
        }
    }

}
