/*
 * Runs the startup network calls: runtime configuration, sign-in, access token, app config, device
 * imei logging and temporary storage credentials. Methods that need the API base read the first
 * Config row again on each call. getData and login report a missing row or a failed read to the
 * view with Constants.ERROR_MESSAGE. Sign-in, token and credential replies are written to shared
 * preferences obtained through BridgeFactory, so later screens can read the user and the token
 * without another request. Callbacks that touch the view check it for null first, since a reply
 * can arrive after the view has gone.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConfigResp;
import cn.talreren.qqmf.bean.home.CredentialsResp;
import cn.talreren.qqmf.bean.home.LoginResp;
import cn.talreren.qqmf.bean.home.RuntimeConfig;
import cn.talreren.qqmf.bean.home.TokenResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SplashPresenter extends BasePresenter<IMvpView> {

    /**
     * Queried again in each method rather than once at construction, so a Config row saved after
     * this presenter is built is still picked up.
     */
    private DbManager dbManager;
    private OkHttpManager httpManager;

    public SplashPresenter() {
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
    }

    public void getData() {
        // showLoading runs before the Config read. If no row exists or the read throws, no request
        // follows and the view gets an error instead.
        if (mvpView != null) {
            mvpView.showLoading();
        }
        try {
            Config config = dbManager.findFirst(Config.class);
            if (config != null) {
                // The Config row only gates this request; none of its fields are used, because the
                // runtime configuration is fetched from a fixed URL.
                httpManager.requestAsyncGet("https://storage.example/runtime-configuration-android.json", new ITRequestResult<RuntimeConfig>() {
                    @Override
                    public void onSuccessful(RuntimeConfig entity) {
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

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                }, RuntimeConfig.class);
                // Returning here skips the fallback error below, so reaching that error means no
                // request was sent.
                return;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mvpView != null) {
            mvpView.onError(Constants.ERROR_MESSAGE, "");
        }
    }

    /**
     * versionCode is sent as "appver", and "device" is always sent as 1. Loading is shown before
     * the Config read, and a missing row or failed read is reported, as in getData.
     */
    public void login(String type, String token, String uuid, String name, String portrait, String versionCode, String ptc) {
        if (mvpView != null) {
            mvpView.showLoading();
        }
        try {
            Config config = dbManager.findFirst(Config.class);
            if (config != null) {
                // The sign-in URL is built from the api base of the row read on this call.
                httpManager.requestAsyncPostByTag(config.getApi_base() + "/app/user/signin", this.getName(), new ITRequestResult<LoginResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(LoginResp entity) {
                        // Only errcode 0 stores the user fields and marks the user as logged in.
                        // Any other code still reaches onSuccess, so the view must check errcode
                        // itself to tell a rejected sign-in from an accepted one.
                        if (entity.getErrcode() == 0) {
                            EBSharedPrefManager ebpref = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                            // getUser() is called for each field without a null check, so an
                            // errcode 0 reply must carry a user object.
                            ebpref.getKDPreferenceUserInfo().saveString("user_id", entity.getUser().getUser_id());
                            ebpref.getKDPreferenceUserInfo().saveString("user_name", entity.getUser().getNickname());
                            ebpref.getKDPreferenceUserInfo().saveString("portrait", entity.getUser().getPortrait());
                            ebpref.getKDPreferenceUserInfo().saveString("tim_signature", entity.getUser().getTim_signature());
                            ebpref.getKDPreferenceUserInfo().saveString("mobile", entity.getUser().getMobile());
                            ebpref.getKDPreferenceUserInfo().saveString("city", entity.getUser().getCity());
                            // mobile_present is joined with an empty string so it can be saved
                            // through saveString.
                            ebpref.getKDPreferenceUserInfo().saveString("mobile_present", entity.getMobile_present() + "");
                            // islogin is set to true only after every user field has been saved.
                            ebpref.getKDPreferenceUserInfo().saveBoolean("islogin", true);
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        } else {
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }
                    }

                }, LoginResp.class, new Param("type", type), new Param("device", 1), new Param("appver", versionCode), new Param("ptc", ptc), new Param("uuid", uuid), new Param("name", name), new Param("portrait", portrait), new Param("token", token));
                return;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mvpView != null) {
            mvpView.onError(Constants.ERROR_MESSAGE, "");
        }
    }

    /**
     * Shows loading, then posts the app id and app secret from Constants to the access token path
     * on the configured api base.
     */
    public void getToken() {
        if (mvpView != null) {
            mvpView.showLoading();
        }
        try {
            Config config = dbManager.findFirst(Config.class);
            if (config != null) {
                httpManager.requestAsyncPostByTag(config.getApi_base() + "/secure/auth/access_token", this.getName(), new ITRequestResult<TokenResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(TokenResp entity) {
                        EBSharedPrefManager ebpref = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                        // The token is saved under qqmftoken in the test-setting preferences, not
                        // the user info ones, and it is saved before the view is notified.
                        ebpref.getKDPreferenceTestSetting().saveString("qqmftoken", entity.getAccess_token());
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

                }, TokenResp.class, new Param("app_id", Constants.APP_ID), new Param("app_secret", Constants.APP_SECRET));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to a fixed config URL without reading Config, so it works before any row is stored. No
     * loading is shown, and the platform sent is always android_customer.
     */
    public void getConfig(String platform, String app_version) {
        httpManager.requestAsyncPostByTag("https://app.example/bk/app/config", this.getName(), new ITRequestResult<ConfigResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccessful(ConfigResp entity) {
                // Both branches hand the entity to the view, so the view decides what a nonzero
                // errcode means.
                if (entity.getErrcode() == 0) {
                    if (mvpView != null) {
                        mvpView.onSuccess(entity);
                    }
                } else {
                    if (mvpView != null) {
                        mvpView.onSuccess(entity);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) {
                    mvpView.onError(errorMsg, "");
                }
            }

        }, ConfigResp.class, new Param("platform", "android_customer"), new Param("app_version", app_version));
    }

    /**
     * Logs the device imei against the configured api base without any loading indicator. A
     * missing row sends nothing, and a read failure is only printed.
     */
    public void sendImei(String imei) {
        try {
            Config config = dbManager.findFirst(Config.class);
            if (config != null) {
                httpManager.requestAsyncPostByTag(config.getApi_base() + "/app/user/log_imei", this.getName(), new ITRequestResult<CodeResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccessful(CodeResp entity) {
                        // As in getConfig, the view gets the entity whatever the errcode.
                        if (entity.getErrcode() == 0) {
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        } else {
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }
                    }

                }, CodeResp.class, new Param("imei", imei));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests temporary credentials from a fixed URL, with user_id as the only parameter and no
     * Config read or loading indicator.
     */
    public void getALiYunSTS(String user_id) {
        httpManager.requestAsyncPostByTag("https://uat.example/api/app/security/sts_authorisation", this.getName(), new ITRequestResult<CredentialsResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccessful(CredentialsResp entity) {
                System.out.println("保存sts");
                EBSharedPrefManager ebpref = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                // The three values are stored in user info preferences under AcId, AkSceret and
                // SecurityToken. A successful reply only stores them, and the view is called only
                // on failure, so callers must read the credentials from preferences.
                ebpref.getKDPreferenceUserInfo().saveString("AcId", entity.getCredentials().getAccessKeyId());
                ebpref.getKDPreferenceUserInfo().saveString("AkSceret", entity.getCredentials().getAccessKeySecret());
                ebpref.getKDPreferenceUserInfo().saveString("SecurityToken", entity.getCredentials().getSecurityToken());
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) {
                    mvpView.onError(errorMsg, "");
                }
            }
        }, CredentialsResp.class, new Param("user_id", user_id));
    }


}
