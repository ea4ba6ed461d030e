/*
 * Handles WeChat sign-in and related account calls: two GETs go straight to WeChat's OAuth and
 * user-info endpoints, while sign-in and account binding post to the API root read from the first
 * stored Config row. Most methods show loading, send an asynchronous request through the shared
 * OkHttpManager, hide loading on completion and hand the parsed entity or error message to an
 * IUserLoginView. A successful sign-in writes the returned user and token into the user-info
 * shared preferences before the view is told. The STS request stores its credentials there without
 * notifying the view.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.CredentialsResp;
import cn.talreren.qqmf.bean.home.LoginResp;
import cn.talreren.qqmf.bean.home.WXUser;
import cn.talreren.qqmf.bean.home.WX_accesstoken;
import cn.talreren.qqmf.biz.BasePresenter;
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

public class WXEntryPresenter extends BasePresenter<IUserLoginView> {

    private OkHttpManager httpManager;

    public WXEntryPresenter() {
        // Shared HTTP bridge looked up by key; the cast throws if the key maps to another bridge
        // type.
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    }
    private DbManager dbManager;
    private String base_url;

    {
        // Runs on every construction before the constructor body; base_url is fixed for this
        // instance's lifetime and stays null when no Config row exists or the read fails.
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);

        try {
            Config config = dbManager.findFirst(Config.class);
            base_url = config != null ? config.getApi_base() : null;

        }catch (DbException e){
            base_url = null;
            e.printStackTrace();
        }
    }

    /**
     * 获取access token
     * @param code
     */
    public void getAccessToken(String code) {
        // The check applies even though the request goes to WeChat's own host, so without a Config
        // this call does nothing.
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // Authorization-code exchange: the app id, secret and the caller's code are concatenated
        // into the query as they are, and the reply is parsed into WX_accesstoken.
        httpManager.requestAsyncGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ Constants.WECHAT_APP_ID
                +"&secret="+Constants.SECRET+"&code="+code+"&grant_type=authorization_code",
                new ITRequestResult<WX_accesstoken>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(WX_accesstoken entity) {
                        // The token entity goes to the view unchanged; this presenter keeps none
                        // of it.
                        if (mvpView != null) mvpView.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        System.out.println("-----------"+errorMsg);
                        if (mvpView != null) mvpView.onError(errorMsg, "");
                    }
                }, WX_accesstoken.class);

    }

    /**
     * 获取微信个人信息
     * @param token
     * @param openid
     */
    public void getUserInfo(String token, String openid) {
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // The token and openid are passed in by the caller; this method does not read them from
        // storage.
        httpManager.requestAsyncGet("https://api.weixin.qq.com/sns/userinfo?access_token="+ token
                +"&openid="+openid,
                new ITRequestResult<WXUser>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccessful(WXUser entity) {
                        if (mvpView != null) mvpView.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (mvpView != null) mvpView.onError(errorMsg, "");
                    }
                }, WXUser.class);

    }

    /**
     * 注册登录
     * @param uuid
     * @param name
     * @param portrait
     * @param versionCode
     * @param ptc
     */
    public void login(String uuid, String name, String portrait, String versionCode, String ptc) {
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // Sign-in posts the WeChat account type, a fixed device value of 1, the app version and
        // the caller's profile fields.
        httpManager.requestAsyncPostByTag(base_url+"/app/user/signin", getName(), new ITRequestResult<LoginResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(LoginResp entity) {
                // User data is saved before onSuccess, so the view can read it from preferences
                // when notified; a reply without a user object throws here before the view is
                // told.
                EBSharedPrefManager sharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                sharedPrefManager.getKDPreferenceUserInfo().saveString("user_id", entity.getUser().getUser_id());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("user_name", entity.getUser().getNickname());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("portrait", entity.getUser().getPortrait());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("tim_signature", entity.getUser().getTim_signature());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("mobile", entity.getUser().getMobile());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("city", entity.getUser().getCity());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("user_token",entity.getToken());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("login_type", Constants.ACCOUNT_TYPE_WECHAT);
                // account stores the uuid argument, not a value from the reply.
                sharedPrefManager.getKDPreferenceUserInfo().saveString("account", uuid);
                // Concatenating with an empty string stores mobile_present in its string form.
                sharedPrefManager.getKDPreferenceUserInfo().saveString("mobile_present",entity.getMobile_present()+"");
                // islogin is written after every other field.
                sharedPrefManager.getKDPreferenceUserInfo().saveBoolean("islogin", true);
                if (mvpView != null) mvpView.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMsg) {
                System.out.println("0-0-0-0-0-0-0-"+errorMsg);
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        }, LoginResp.class, new Param("type", Constants.ACCOUNT_TYPE_WECHAT), new Param("device", 1), new Param("appver", versionCode),
                new Param("uuid", uuid), new Param("ptc", ptc),new Param("name",name),new Param("portrait",portrait));

    }


    /**
     * 绑定微信账号
     * @param uuid
     * @param unionid
     */
    public void bindWechat(String uuid, String unionid) {
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // Posts uuid, the unionid as account_data and the WeChat account type, and parses the
        // reply into CodeResp.
        httpManager.requestAsyncPostByTag(base_url+"/app/account/bind", getName(), new ITRequestResult<CodeResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(CodeResp entity) {
                if (mvpView != null) mvpView.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMsg) {
                System.out.println("0-0-0-0-0-0-0-"+errorMsg);
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        }, CodeResp.class, new Param("uuid", uuid), new Param("account_data", unionid),
                new Param("account_type", Constants.ACCOUNT_TYPE_WECHAT));
    }

    /**
     * 获取阿里云sts
     * @param user_id
     */
    public void getALiYunSTS(String user_id){
        // Posts user_id to a fixed absolute address rather than base_url, with no base_url check
        // and no loading indicator; onCompleted is left empty.
        httpManager.requestAsyncPostByTag("https://uat.example/api/app/security/sts_authorisation",
                getName(), new ITRequestResult<CredentialsResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccessful(CredentialsResp entity) {
                System.out.println("保存sts");
                // The three credential parts go into user-info preferences under AcId, AkSceret
                // and SecurityToken; the view hears only of failure, not of success.
                EBSharedPrefManager sharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                sharedPrefManager.getKDPreferenceUserInfo().saveString("AcId", entity.getCredentials().getAccessKeyId());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("AkSceret", entity.getCredentials().getAccessKeySecret());
                sharedPrefManager.getKDPreferenceUserInfo().saveString("SecurityToken", entity.getCredentials().getSecurityToken());
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        },CredentialsResp.class,new Param("user_id",user_id));
    }
}
