/*
 * Shows which phone, email and WeChat accounts are linked to the user and lets each be changed or
 * added, or the user log out. Account data is reloaded through the presenter on every resume and
 * written into the labels in onSuccess; phone and email edits open separate screens whose results
 * update the labels directly via onActivityResult. WeChat binding sends an authorization request
 * after setting app-wide flags, and logout clears stored user data, the IM session and all
 * activities.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import cn.talreren.qqmf.QQMFApplication;
import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.AccountBean;
import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.biz.personcenter.SetPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.service.IMService;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.AppManager;

/**
 * 设置：已绑定的手机号、邮箱、微信，退出登录
 */
public class SetActivity extends BaseActivity {
    /**
     * Request codes telling onActivityResult which screen returned.
     */
    private static final int REQUEST_PHONE = 1;
    private static final int REQUEST_MAILBOX = 2;

    private TextView tv_phone, tv_email, tv_wechat, tv_logout;
    private SetPresenter setPresenter;
    private EBSharedPrefManager manager;
    /**
     * True when the last account list held a WeChat entry; guards the WeChat row so a bound
     * account is not bound again.
     */
    private boolean wechatBound;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "SetActivity");
        // 每次回到本页都重新读取绑定信息（微信绑定在 WXEntryActivity 中完成）
        setPresenter.getAccounts(manager.getKDPreferenceUserInfo().getString("user_id", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "SetActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set);
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        presenter = setPresenter = new SetPresenter();
        setPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof AccountResp) {
            AccountResp accountResp = (AccountResp) response;
            // A non-zero errcode or a null list leaves the labels as they were.
            if (accountResp.getErrcode() == 0 && accountResp.getAccounts() != null) {
                // Defaults cover types missing from the list. Example: a list with one mobile
                // account "m1" and one WeChat entry shows "m1", the unbound text for email, and
                // bound for WeChat.
                String phone = "未绑定";
                String email = "未绑定";
                wechatBound = false;
                List<AccountBean> accountBeanList = accountResp.getAccounts();
                for (AccountBean accountBean : accountBeanList) {
                    // With several accounts of one type the last one wins; types other than these
                    // three are ignored.
                    if (Constants.ACCOUNT_TYPE_MOBILE.equals(accountBean.getAccount_type())) {
                        phone = accountBean.getAccount_data();
                    } else if (Constants.ACCOUNT_TYPE_EMAIL.equals(accountBean.getAccount_type())) {
                        email = accountBean.getAccount_data();
                    } else if (Constants.ACCOUNT_TYPE_WECHAT.equals(accountBean.getAccount_type())) {
                        wechatBound = true;
                    }
                }
                tv_phone.setText(phone);
                tv_email.setText(email);
                tv_wechat.setText(wechatBound ? "已绑定" : "未绑定");
            }
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
        showToast(errorMsg);
    }

    @Override
    public void showLoading() {
        if (pd != null) {
            pd.show();
        }
    }

    @Override
    public void hideLoading() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void initViews() {
        tv_phone = findViewById(R.id.activity_set_tv_phone);
        tv_email = findViewById(R.id.activity_set_tv_email);
        tv_wechat = findViewById(R.id.activity_set_tv_wechat);
        tv_logout = findViewById(R.id.activity_set_tv_logout);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("设置");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.activity_set_rel_phone).setOnClickListener(this);
        findViewById(R.id.activity_set_rel_email).setOnClickListener(this);
        findViewById(R.id.activity_set_rel_wechat).setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back only logs an event here; super.onClick runs after the switch for every id.
            case R.id.ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.SETTINGS_BACK_CLICK);
                break;
            case R.id.activity_set_rel_phone:
                MobclickAgent.onEvent(this, MobclickAgentBurying.SETTINGS_MOBILE_CLICK);
                // 已绑定时带上旧号码，进入更换模式
                Intent intent_phone = new Intent(this, BindingPhoneActivity.class);
                // The label text doubles as the bound flag: only non-default text is passed on, as
                // "phone" here and "oldEmail" for email.
                if (!"未绑定".equals(tv_phone.getText().toString())) {
                    intent_phone.putExtra("phone", tv_phone.getText().toString());
                }
                startActivityForResult(intent_phone, REQUEST_PHONE);
                break;
            case R.id.activity_set_rel_email:
                MobclickAgent.onEvent(this, MobclickAgentBurying.SETTINGS_EMAIL_CLICK);
                Intent intent_email = new Intent(this, MailboxActivity.class);
                if (!"未绑定".equals(tv_email.getText().toString())) {
                    intent_email.putExtra("oldEmail", tv_email.getText().toString());
                }
                startActivityForResult(intent_email, REQUEST_MAILBOX);
                break;
            case R.id.activity_set_rel_wechat:
                MobclickAgent.onEvent(this, MobclickAgentBurying.SETTINGS_WEIXIN_CLICK);
                // When already bound, the tap only logs the event; no unbind path exists here.
                if (!wechatBound) {
                    bindWechat();
                }
                break;
            case R.id.activity_set_tv_logout:
                MobclickAgent.onEvent(this, MobclickAgentBurying.SETTINGS_LOGOUT_CLICK);
                logout();
                break;
        }
        super.onClick(v);
    }

    /**
     * 微信授权，结果在 WXEntryActivity 中按 "setactivity" 绑定到当前用户
     */
    private void bindWechat() {
        // The API object is built and registered with the app id on each call; without the WeChat
        // app installed the user gets a toast and no flags change.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false);
        api.registerApp(Constants.WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        // WXEntryActivity 取得微信用户后按 "setactivity" 绑定，而不是登录
        QQMFApplication.qqmfApplication.setType("setactivity");
        // Both static settings are made before sendReq, because the authorization result is
        // handled elsewhere after the request leaves.
        Constants.toWXEntry = "login";
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value goes out with the request and comes back with the response.
        req.state = "wechat_qqmf";
        api.sendReq(req);
    }

    /**
     * 退出登录：清除用户信息，退出腾讯云，回到登录页
     */
    private void logout() {
        // Clearing removes every stored user value, then islogin is written as false explicitly.
        manager.getKDPreferenceUserInfo().edit().clear().commit();
        manager.getKDPreferenceUserInfo().saveBoolean("islogin", false);
        // 下次微信授权是登录，不是绑定
        QQMFApplication.qqmfApplication.setType(null);
        // IM logout is asynchronous and its result is only printed; the steps below do not wait
        // for it.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("退出腾讯云失败" + code + desc);
            }

            @Override
            public void onSuccess() {
                System.out.println("退出腾讯云成功");
            }
        });
        // Order: stop the IM service, finish every open activity, then start the login screen from
        // this one.
        stopService(new Intent(this, IMService.class));
        AppManager.getAppManager().finishAllActivity();
        startActivity(LoginActivity.class, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens or ones returning no intent change nothing; otherwise the returned
        // "phone" or "mailbox" extra replaces the label, and a missing extra empties it.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHONE) {
            tv_phone.setText(data.getStringExtra("phone"));
        } else if (requestCode == REQUEST_MAILBOX) {
            tv_email.setText(data.getStringExtra("mailbox"));
        }
    }
}
