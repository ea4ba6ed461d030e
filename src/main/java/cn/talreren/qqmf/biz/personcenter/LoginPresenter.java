/*
 * Drives the sign-in screen: each public method posts one request to the backend and reports the
 * outcome through the attached IUserLoginView. The constructor reads the base address once from
 * the first stored Config row, and login, login_guest, getCode and phoneLogin send nothing while
 * that address is null or the "nowifi" marker. Third-party and SMS-code sign-ins share the
 * "/app/user/signin" endpoint. On an accepted reply they write the profile, token and login flag
 * into the user-info preferences before calling the view. Guest sign-in passes its reply on
 * unchanged, getCode only hides the loading indicator on success, and getALiYunSTS stores the
 * temporary storage credentials it receives.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.CredentialsResp;
import cn.talreren.qqmf.bean.home.GuestResp;
import cn.talreren.qqmf.bean.home.LoginResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.Constants;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LoginPresenter extends BasePresenter<IUserLoginView> {

    private OkHttpManager httpManager;
    /**
     * Has three states: a real address; "nowifi" when the Config table has no row or the row has
     * no api_base; and null when the read throws. Requests go out only in the first state.
     */
    private String base_url;
    private DbManager dbManager;


    /**
     * The address is resolved once here, so a Config row saved after this presenter is built is
     * not seen until a new presenter is created.
     */
    public LoginPresenter() {
        // The HTTP bridge is looked up by key and cast, so any other bridge type registered under
        // that key fails here with a ClassCastException.
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            // An empty Config table gives null here, which falls through to the "nowifi" branch
            // below.
            Config db_Config = dbManager.findFirst(Config.class);
            if (db_Config != null) {
                if (db_Config.getApi_base() != null) {
                    base_url = db_Config.getApi_base();
                } else {
                    base_url = "nowifi";
                }
            } else {
                base_url = "nowifi";
            }
        } catch (DbException e) {
            e.printStackTrace();
            // Null, unlike "nowifi", marks a failed read; both values stop login, login_guest,
            // getCode and phoneLogin, but not getALiYunSTS.
            base_url = null;
        }


    }

    /*
     *   第三方登录
     */
    public void login(String type,
                      String uuid, String name, String portrait, String versionCode, String ptc) {

        // Loading is shown only when a request will follow, so each showLoading is matched by the
        // request whose onCompleted hides it.
        if (base_url != null && !base_url.equals("nowifi")) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
        if (base_url != null) {
        // "nowifi" means no api_base was stored, so no request is made and no loading is shown.
        if (!base_url.equals("nowifi")){

            // Posts to the base address plus "/app/user/signin", tagged with the presenter's
            // getName(); the Params below go with it, with device fixed at 1.
            httpManager.requestAsyncPostByTag(base_url + "/app/user/signin", this.getName(), new ITRequestResult<LoginResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(LoginResp entity) {
                    // A refused sign-in stores nothing and goes to the view as an error with the
                    // backend's message. Otherwise the profile, token and login flag are written to
                    // the user-info preferences before the view is notified, so onSuccess can read
                    // them.
                    if (entity.getErrcode() != 0) {
                        if (mvpView != null) {
                            mvpView.onError(entity.getErrmsg(), entity.getErrcode() + "");
                        }
                        return;
                    }
                    EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                    manager.getKDPreferenceUserInfo().saveString("user_id", entity.getUser().getUser_id());
                    manager.getKDPreferenceUserInfo().saveString("user_name", entity.getUser().getNickname());
                    manager.getKDPreferenceUserInfo().saveString("portrait", entity.getUser().getPortrait());
                    manager.getKDPreferenceUserInfo().saveString("tim_signature", entity.getUser().getTim_signature());
                    manager.getKDPreferenceUserInfo().saveString("mobile", entity.getUser().getMobile());
                    manager.getKDPreferenceUserInfo().saveString("city", entity.getUser().getCity());
                    manager.getKDPreferenceUserInfo().saveString("user_token", entity.getToken());
                    // Type and account let the start sign in again with the token.
                    manager.getKDPreferenceUserInfo().saveString("login_type", type);
                    manager.getKDPreferenceUserInfo().saveString("account", uuid);
                    // Converted to text with + "", so a numeric 1 is saved as "1".
                    manager.getKDPreferenceUserInfo().saveString("mobile_present", entity.getMobile_present() + "");
                    // islogin is set only on this accepted path; a refused or failed sign-in
                    // leaves whatever the store held before.
                    manager.getKDPreferenceUserInfo().saveBoolean("islogin", true);
                    if (mvpView != null) {
                        // clearEditContent runs after onSuccess, so the view still has its input
                        // fields filled while it handles the result.
                        mvpView.onSuccess(entity);
                        mvpView.clearEditContent();

                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) {
                        // Transport failures pass an empty code string, which separates them from
                        // backend refusals, whose errcode is passed as text.
                        mvpView.onError(errorMsg, "");
                    }
                }
            }, LoginResp.class,

                    new Param("type", type),
                    new Param("device", 1),
                    new Param("appver", versionCode),
                    new Param("uuid", uuid),
                    new Param("name", name),
                    new Param("portrait", portrait),
                    new Param("ptc", ptc)
            );
        }
        }
    }
    }




    /*
    *
    *
    * 游客登录
    * */
    public void login_guest(String versionCode) {
        // Same gate as login: with no usable address the call does nothing, not even showLoading.
        if (base_url != null && !base_url.equals("nowifi")) {
        if (mvpView != null) {
            mvpView.showLoading();
        }

        if (base_url != null) {
            if (!base_url.equals("nowifi")) {
                // Only device and appver are sent, so no user identity goes with a guest sign-in.
                httpManager.requestAsyncPostByTag(base_url + "/app/user/guest", this.getName(), new ITRequestResult<GuestResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(GuestResp entity) {

                        // Nothing is stored and errcode is not inspected; the GuestResp reaches
                        // onSuccess exactly as received.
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
                }, GuestResp.class,
                        new Param("device", 1),
                        new Param("appver", versionCode)

                );

            }
        }
        }

    }

    /*
    *
    *
    *  获取验证码
    * */
    public void getCode(String phone) {
        if (base_url != null && !base_url.equals("nowifi")) {
        if (mvpView != null) {
            mvpView.showLoading();
        }

        OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        if (base_url != null) {
            if (!base_url.equals("nowifi")) {
                // Sends the phone number as "mobile"; the view sees the end of the request only
                // through hideLoading in onCompleted.
                httpManager.requestAsyncPostByTag(base_url + "/app/security/send_smscode", this.getName(), new ITRequestResult<CodeResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    // An accepted reply is ignored, whatever errcode it carries; only transport
                    // failures reach onError.
                    @Override
                    public void onSuccessful(CodeResp entity) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }
                    }
                }, CodeResp.class,
                        new Param("mobile", phone)

                );


            }
        }
        }
    }

    /*
     *  手机验证码登录
     */
    public void phoneLogin(String uuid, String code,
                           String name, String portrait, String versionCode, String ptc) {
        // Same endpoint, refusal handling and preference writes as login, with type fixed at 1 and
        // the SMS code added as "code".
        if (base_url != null && !base_url.equals("nowifi")) {
        if (mvpView != null) {
            mvpView.showLoading();
        }
        if (base_url != null) {
            if (!base_url.equals("nowifi")) {
                httpManager.requestAsyncPostByTag(base_url + "/app/user/signin", this.getName(), new ITRequestResult<LoginResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(LoginResp entity) {
                        if (entity.getErrcode() != 0) {
                            if (mvpView != null) {
                                mvpView.onError(entity.getErrmsg(), entity.getErrcode() + "");
                            }
                            return;
                        }
                        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                        manager.getKDPreferenceUserInfo().saveString("user_id", entity.getUser().getUser_id());
                        manager.getKDPreferenceUserInfo().saveString("user_name", entity.getUser().getNickname());
                        manager.getKDPreferenceUserInfo().saveString("portrait", entity.getUser().getPortrait());
                        manager.getKDPreferenceUserInfo().saveString("tim_signature", entity.getUser().getTim_signature());
                        manager.getKDPreferenceUserInfo().saveString("mobile", entity.getUser().getMobile());
                        manager.getKDPreferenceUserInfo().saveString("city", entity.getUser().getCity());
                        manager.getKDPreferenceUserInfo().saveString("user_token", entity.getToken());
                        // Stored as Constants.ACCOUNT_TYPE_MOBILE, matching the type Param sent
                        // below, rather than a value from the caller.
                        manager.getKDPreferenceUserInfo().saveString("login_type", Constants.ACCOUNT_TYPE_MOBILE);
                        // account holds the caller's uuid, the same value sent as the uuid Param.
                        manager.getKDPreferenceUserInfo().saveString("account", uuid);
                        manager.getKDPreferenceUserInfo().saveString("mobile_present", entity.getMobile_present() + "");
                        manager.getKDPreferenceUserInfo().saveBoolean("islogin", true);
                        if (mvpView != null) {
                            mvpView.onSuccess(entity);
                            mvpView.clearEditContent();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        System.out.println("0-0-0-0-0-0-0-" + errorMsg);
                        if (mvpView != null) {
                            mvpView.onError(errorMsg, "");
                        }

                    }
                }, LoginResp.class,


                        new Param("type", Constants.ACCOUNT_TYPE_MOBILE),
                        new Param("device", 1),
                        new Param("appver", versionCode),
                        new Param("ptc", ptc),
                        new Param("uuid", uuid),
                        new Param("name", name),
                        new Param("portrait", portrait),
                        new Param("code", code)
                );
            }
        }
        }


    }



   //获取阿里云STS凭证并保存
   public void getALiYunSTS(String user_id) {
       // Unlike the other methods, this one ignores base_url and posts to a fixed absolute
       // address. It therefore runs even when the Config row is missing or unreadable, and it
       // never shows or hides loading.
       httpManager.requestAsyncPostByTag("https://uat.api-host.example/api/app/security/sts_authorisation", this.getName(), new ITRequestResult<CredentialsResp>() {
           @Override
           public void onCompleted() {
           }

           @Override
           public void onSuccessful(CredentialsResp entity) {
               System.out.println("保存sts");
               EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
               // The three STS values are stored under the keys AcId, AkSceret and SecurityToken;
               // readers must use these exact spellings.
               manager.getKDPreferenceUserInfo().saveString("AcId", entity.getCredentials().getAccessKeyId());
               manager.getKDPreferenceUserInfo().saveString("AkSceret", entity.getCredentials().getAccessKeySecret());
               manager.getKDPreferenceUserInfo().saveString("SecurityToken", entity.getCredentials().getSecurityToken());

           }

           @Override
           public void onFailure(String errorMsg) {
               // Failures reach the same onError as the sign-in calls, with an empty code, so the
               // view cannot tell which request failed.
               if (mvpView != null) {
                   mvpView.onError(errorMsg, "");
               }
           }
       }, CredentialsResp.class,
               new Param("user_id", user_id)
       );

   }

}
