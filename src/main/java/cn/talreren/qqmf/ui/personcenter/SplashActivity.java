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
import cn.talreren.qqmf.bean.home.RuntimeConfig;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.personcenter.SplashPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.service.DownLoadService;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.StoredData;
import cn.talreren.qqmf.util.SystemInfoUtils;

/**
 * 启动页：取应用配置并存入数据库，取访问令牌和运行配置，需要强制更新时开始下载，
 * 然后按登录状态进入登录页或主界面
 */
public class SplashActivity extends BaseActivity {

    private SplashPresenter splashPresenter;
    private TextView tv_message;
    private boolean configStored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        presenter = splashPresenter = new SplashPresenter();
        splashPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        tv_message = (TextView) findViewById(R.id.activity_splash_tv_message);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        StoredData.getThis().markOpenApp(this);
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
            if (configResp.getErrcode() != 0 || configResp.getConfig() == null) {
                tv_message.setText(Constants.ERROR_MESSAGE);
                return;
            }
            DbManager db = x.getDb(QQMFdb.getDaoConfig());
            try {
                db.delete(Config.class);
                db.save(configResp.getConfig());
            } catch (DbException e) {
                e.printStackTrace();
            }
            configStored = true;
            splashPresenter.getToken();
            splashPresenter.sendImei(getImei());
            splashPresenter.getData();
        } else if (entity instanceof RuntimeConfig) {
            RuntimeConfig runtimeConfig = (RuntimeConfig) entity;
            if (runtimeConfig.isForce_update() && toInt(runtimeConfig.getApp_version()) > SystemInfoUtils.getAppVersionCode(this)) {
                Intent intent = new Intent(this, DownLoadService.class);
                intent.putExtra("titleId", runtimeConfig.getApp_version());
                intent.putExtra("apk_url", runtimeConfig.getApk_url());
                startService(intent);
            }
            next();
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
        if (configStored) {
            // 应用配置已保存，其余请求失败也照常进入
            next();
        } else {
            tv_message.setText(Constants.ERROR_MESSAGE);
        }
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        if (manager.getKDPreferenceUserInfo().getBoolean("islogin", false)) {
            startActivity(MainActivity.class, null);
        } else {
            startActivity(LoginActivity.class, null);
        }
        finish();
    }

    private String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
