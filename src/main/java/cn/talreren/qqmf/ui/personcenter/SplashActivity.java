/*
 * Runs startup as a chain of presenter calls whose answers all arrive in onSuccess, told apart by
 * type. The saved app config starts three further requests; a runtime config may start a
 * forced-update download and then calls next, which opens the login screen or re-logs in with
 * stored credentials. A successful login signs into the IM SDK and only then starts the IM service
 * and main screen. configStored and signingIn decide how errors and repeated next calls behave.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConfigResp;
import cn.talreren.qqmf.bean.home.LoginResp;
import cn.talreren.qqmf.bean.home.RuntimeConfig;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.personcenter.SplashPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.service.DownLoadService;
import cn.talreren.qqmf.service.IMService;
import cn.talreren.qqmf.tenIM.PushUtil;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.StoredData;
import cn.talreren.qqmf.util.SystemInfoUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 启动页：取应用配置并存入数据库，取访问令牌和运行配置，需要强制更新时开始下载，
 * 然后按登录状态进入登录页，或用保存的令牌重新登录、登录腾讯云后进入主界面
 */
public class SplashActivity extends BaseActivity {

    private SplashPresenter splashPresenter;
    private TextView tv_message;
    /**
     * Set once the app config is saved; from then on request errors no longer block startup.
     */
    private boolean configStored;
    /**
     * Set when the stored-credential login is sent; it stops further next calls and makes errors
     * show the message instead of navigating.
     */
    private boolean signingIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        presenter = splashPresenter = new SplashPresenter();
        splashPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        tv_message = findViewById(R.id.activity_splash_tv_message);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        StoredData.getThis().markOpenApp(this);
        // Sends the client type and the app's version code as a string.
        splashPresenter.getConfig("android_customer", SystemInfoUtils.getAppVersionCode(this) + "");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onSuccess(Object entity) {
        if (entity instanceof ConfigResp) {
            ConfigResp configResp = (ConfigResp) entity;
            // Without a valid config, startup stops here with the error text on screen.
            if (configResp.getErrcode() != 0 || configResp.getConfig() == null) {
                tv_message.setText(Constants.ERROR_MESSAGE);
                return;
            }
            DbManager db = x.getDb(QQMFdb.getDaoConfig());
            try {
                // Deleting all Config rows before saving keeps one current config; a DbException
                // is only logged and startup continues.
                db.delete(Config.class);
                db.save(configResp.getConfig());
            } catch (DbException e) {
                e.printStackTrace();
            }
            configStored = true;
            // All three requests are fired without waiting; a failure of any of them goes through
            // onError.
            splashPresenter.getToken();
            splashPresenter.sendImei(getImei());
            splashPresenter.getData();
        } else if (entity instanceof RuntimeConfig) {
            RuntimeConfig runtimeConfig = (RuntimeConfig) entity;
            // Example: force_update set, app_version "35", installed code 34: 35 > 34, so
            // DownLoadService starts with that version and the APK url; an unparsable version
            // becomes 0 and never triggers.
            if (runtimeConfig.isForce_update() && toInt(runtimeConfig.getApp_version()) > SystemInfoUtils.getAppVersionCode(this)) {
                Intent intent = new Intent(this, DownLoadService.class);
                intent.putExtra("titleId", runtimeConfig.getApp_version());
                intent.putExtra("apk_url", runtimeConfig.getApk_url());
                startService(intent);
            }
            // next runs whether or not a download started.
            next();
        } else if (entity instanceof LoginResp) {
            LoginResp loginResp = (LoginResp) entity;
            if (loginResp.getErrcode() != 0) {
                signInAgain();
                return;
            }
            String userId = loginResp.getUser().getUser_id();
            // The user id from the response drives both the STS request and the IM login; the IM
            // SDK is initialised before loginIm.
            splashPresenter.getALiYunSTS(userId);
            InitBusiness.start(getApplicationContext(), TIMLogLevel.DEBUG.ordinal());
            TlsBusiness.init(getApplicationContext());
            LoginBusiness.loginIm(userId, loginResp.getUser().getTim_signature(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    signInAgain();
                }

                @Override
                public void onSuccess() {
                    // The IM service and main screen start only here, after IM login succeeds.
                    PushUtil.getInstance();
                    MessageEvent.getInstance();
                    startService(new Intent(SplashActivity.this, IMService.class));
                    startActivity(MainActivity.class, null);
                    finish();
                }
            });
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
        // Example: config saved, then the token request fails: next proceeds. Before the config is
        // saved, or once re-login is under way, any error shows the error text and startup halts.
        if (configStored && !signingIn) {
            // 应用配置已保存，其余请求失败也照常进入
            next();
        } else {
            tv_message.setText(Constants.ERROR_MESSAGE);
        }
    }

    private void next() {
        // Several answers can reach next (runtime config plus errors); the first either sets
        // signingIn or finishes, so later calls return here.
        if (isFinishing() || signingIn) {
            return;
        }
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // The islogin flag alone decides the path; the stored login type, token, account, name and
        // portrait, each "" when missing, are resent with the version code and channel.
        if (manager.getKDPreferenceUserInfo().getBoolean("islogin", false)) {
            // 新进程没有腾讯云登录：用保存的令牌重新登录
            signingIn = true;
            splashPresenter.login(manager.getKDPreferenceUserInfo().getString("login_type", ""),
                    manager.getKDPreferenceUserInfo().getString("user_token", ""),
                    manager.getKDPreferenceUserInfo().getString("account", ""),
                    manager.getKDPreferenceUserInfo().getString("user_name", ""),
                    manager.getKDPreferenceUserInfo().getString("portrait", ""),
                    SystemInfoUtils.getAppVersionCode(this) + "", AnalyticsConfig.getChannel(this));
        } else {
            startActivity(LoginActivity.class, null);
            finish();
        }
    }

    /** 重新登录被拒或腾讯云登录失败：清除登录状态，进入登录页 */
    private void signInAgain() {
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        manager.getKDPreferenceUserInfo().saveBoolean("islogin", false);
        startActivity(LoginActivity.class, null);
        finish();
    }

    private String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing phone-state permission, yields "" instead of
            // failing startup.
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null or non-numeric input gives 0, e.g. "1.2" becomes 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
