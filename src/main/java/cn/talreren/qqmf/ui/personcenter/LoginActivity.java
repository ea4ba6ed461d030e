/*
 * Signs the user in by QQ, WeChat, guest account or phone number plus SMS code, then chains the
 * server login into the Tencent IM login and post-login setup. Clicks arrive in onClick. The QQ
 * result comes back through onActivityResult to BaseUiListener, which sets the token, fetches the
 * profile and posts it to handler case 0 to call the presenter's login. Presenter results return
 * through the IUserLoginView callbacks: a LoginResp stores loginBean, runs init and calls
 * LoginBusiness.loginIm with this activity as the TIMCallBack. IM success posts handler case 100,
 * which sets the IM profile and push alias, starts IMService and MainActivity, and finishes this
 * screen.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.GuestResp;
import cn.talreren.qqmf.bean.home.LoginBean;
import cn.talreren.qqmf.bean.home.LoginResp;
import cn.talreren.qqmf.bean.home.QQUser;
import cn.talreren.qqmf.biz.personcenter.IUserLoginView;
import cn.talreren.qqmf.biz.personcenter.LoginPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.constant.Event;
import cn.talreren.qqmf.service.IMService;
import cn.talreren.qqmf.tenIM.PushUtil;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.SystemInfoUtils;

import com.google.gson.Gson;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**1、qq登陆
 * 2、微信登陆
 * 3、手机号登陆
 */
public class LoginActivity extends BaseActivity implements IUserLoginView, TIMCallBack {
    /**
     * Typed reference to the same presenter that onCreate also stores in the base class's
     * presenter field; it is attached to this view there.
     */
    private LoginPresenter mUserLoginPresenter;
    private IWXAPI api;
    private CountDownTimer timer;

    /**
     * Static QQ SDK entry point, replaced each time initViews runs; onClick, initOpenidAndToken
     * and getQQ_User all use the instance stored here.
     */
    public static Tencent mTencent;

    /**
     * Static openid from the last QQ authorization. initViews resets it to null, and handler case
     * 0 only calls the QQ login while it is non-null.
     */
    public static String openidString;

    private LinearLayout login_wechat, login_qq;

    private RelativeLayout relativeLayout_dr;// 点击空白隐藏键盘

    private ImageView iv_delete;

    private TextView tv_code;

    private TextView tv_phonelogin;
    private TextView tv_webview;

    private EditText et_phone, et_code;

    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private FinishLoginReceiver finishLoginReceiver;

    /**
     * Counts IM login failures in onError; together with the check there it allows at most three
     * retries before the fallback.
     */
    private int retryCount = 0;

    /**
     * User from the last successful LoginResp; the IM retry in onError and the push alias in
     * handler case 100 both read it and skip their work while it is null.
     */
    private LoginBean loginBean;
    private int state;

    /**
     * Starts the analytics page timers under the same "LoginActivity" name that onPause uses to
     * end them, so the two must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity"); //统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "LoginActivity");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "LoginActivity");
    }

    /**
     * Teardown undoes onCreate's receiver registration. It stops the countdown so onTick no longer
     * writes to tv_code. It drops queued handler messages, such as a pending 100 that would
     * otherwise start MainActivity after this screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishLoginReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist for anything the
        // base class runs during its own onCreate.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        finishLoginReceiver = new FinishLoginReceiver();
        // One receiver serves both actions; FinishLoginReceiver tells them apart.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.FINISHLOGIN);
        intentFilter.addAction(Constants.FINIDIMISS);
        registerReceiver(finishLoginReceiver, intentFilter);
        presenter = mUserLoginPresenter = new LoginPresenter();
        mUserLoginPresenter.attachView(this);
    }

    @Override
    public void initViews() {
        // Clears any openid left by an earlier QQ attempt, because the field is static and would
        // otherwise survive into this screen.
        openidString = null;

        tv_code = findViewById(R.id.activity_login_tv_code);
        //登录按钮
        tv_phonelogin = findViewById(R.id.activity_login_tv_phonelogin);
        et_code = findViewById(R.id.activity_login_rel_et_code);
        et_phone = findViewById(R.id.activity_login_rel_et_phone);

        //获取控件实例
        iv_delete = findViewById(R.id.activity_login_iv_delete);
        //隐私协议
        tv_webview = findViewById(R.id.activity_login_tv_webview);
        //下划线
        tv_webview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        tv_webview.getPaint().setAntiAlias(true);


        mTencent = Tencent.createInstance(Constants.QQAPPID, this);

        // The WeChat API must be registered with the app id before onClick's api.sendReq can reach
        // WeChat.
        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false);
        api.registerApp(Constants.WECHAT_APP_ID);

        login_wechat = findViewById(R.id.activity_login_linear_login);
        login_qq = findViewById(R.id.activity_login_linear_qq);

        //点击空白处隐藏键盘的根布局
        relativeLayout_dr = findViewById(R.id.relativelayout);

        //倒计时60s class CountDownTimer
        timer = new CountDownTimer(60*1000,1000) {
            @Override
            //每隔一秒调用一次
            public void onTick(long millisUntilFinished) {//millisUntilFinished: 剩下的时间
                Log.d(TAG, "onTick  "+(millisUntilFinished/1000));
                tv_code.setText((millisUntilFinished/1000)+"秒后重发");
                tv_code.setEnabled(false);// 设置可否点击
                tv_code.setBackgroundResource(R.drawable.shape_999999);
            }
            //倒计时完毕的时候执行
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish -- 倒计时结束");
                tv_code.setEnabled(true);
                tv_code.setText("立即获取");
                tv_code.setBackgroundResource(R.drawable.shape_fe5353);
                timer.cancel();
            }
        };
    }

    @Override
    public void initListeners() {
        //调用查询方法一，先获取数据表等信息
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        // 获取DB实例, 如果表或数据库不存在将自动创建(或更新)
        DbManager db = x.getDb(daoConfig);
        try {
            //查询整个表的第一条数据
            Config config = db.findFirst(Config.class);
        } catch (DbException e) {
        }

        // These four views route to this activity's onClick; the delete icon and the root layout
        // get their own listeners below.
        login_wechat.setOnClickListener(this);
        tv_webview.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        //登录按钮
        tv_phonelogin.setOnClickListener(this);
        //发送验证码按钮
        tv_code.setOnClickListener(this);
        //清除按钮
        iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_phone.setText("");
                }
        });
        //键盘布局点击隐藏
        relativeLayout_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                inputGone();
            }
        });
        //判断手机号是否输入，输入是否存在并有验证登录按钮的颜色变化
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if( s != null && s.length() > 0){
                    iv_delete.setVisibility(View.VISIBLE);
                    if( ( et_code.getText() != null ) && ( et_code.getText().length() > 0 ) ){
                        tv_phonelogin.setEnabled(true);//可点击
                        tv_phonelogin.setBackgroundResource(R.drawable.shape_fe5353);
                    }else{
                        tv_phonelogin.setEnabled(false);
                        tv_phonelogin.setBackgroundResource(R.drawable.shape_999999);
                    }
                }else{
                    iv_delete.setVisibility(View.GONE);
                    tv_phonelogin.setEnabled(false);
                    tv_phonelogin.setBackgroundResource(R.drawable.shape_999999);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //判断验证码是否存在并有验证登录按钮的颜色变化
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if( s != null && s.length() > 0){
                    if( ( et_phone.getText() != null ) && ( et_phone.getText().length() > 0 ) ){
                        tv_phonelogin.setEnabled(true);
                        tv_phonelogin.setBackgroundResource(R.drawable.shape_fe5353);
                    }else{
                        tv_phonelogin.setEnabled(false);
                        tv_phonelogin.setBackgroundResource(R.drawable.shape_999999);
                    }
                }else{
                    tv_phonelogin.setEnabled(false);
                    tv_phonelogin.setBackgroundResource(R.drawable.shape_999999);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("登录");
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onClick(View v) {
        // Without a network, only the toast is shown: no branch of the switch runs and
        // super.onClick is skipped as well.
        if (!IsNetWork.isNetworkConnected(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
        }else {
        switch (v.getId()) {
            case R.id.activity_login_linear_qq://QQ登录
                System.out.println("999999999999999");
                // A fresh listener is kept in mIUiListener because onActivityResult must hand the
                // same object to the SDK to deliver the QQ result.
                mIUiListener = new BaseUiListener();
                mTencent.login(LoginActivity.this, "all", mIUiListener);
                break;

            case R.id.activity_login_linear_login://微信登录
                System.out.println("11111111111111");
                // The dialog is shown before the WeChat request and stays up until something
                // dismisses it, such as a FINIDIMISS broadcast handled by FinishLoginReceiver.
                // Constants.toWXEntry is set to "login" to mark this request as a login.
                pd.show();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_qqmf";
                Constants.toWXEntry = "login";//登录标识
                api.sendReq(req);
                break;
            case R.id.activity_login_linear_people://游客登录
                mUserLoginPresenter.login_guest(SystemInfoUtils.getAppVersionCode(LoginActivity.this)+"");
                break;
            case R.id.activity_login_tv_code:// 发送验证码
                // The checks run in order: an empty field gives the first toast, a number
                // DataUtil.isMobileNum rejects gives the second, and only then is the code
                // requested. The countdown starts right after the request without waiting for a
                // reply, and only if the network is still up.
                String phone_code = et_phone.getText().toString();
                if( phone_code == null || "".equals(phone_code)){
                    Toast.makeText(LoginActivity.this,
                            "请输入手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if (!DataUtil.isMobileNum(et_phone.getText())) {
                    Toast.makeText(LoginActivity.this,
                            "请输入正确的手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (IsNetWork.isNetworkConnected(LoginActivity.this)) {
                        mUserLoginPresenter.getCode(phone_code);
                        timer.start();
                    }
                }
                break;
            case R.id.activity_login_tv_phonelogin:// 登录
                //手机号用户登录
                //手机号
                String phone = et_phone.getText().toString();
                //验证码
                String code = et_code.getText().toString();
                // Same phone checks as for sending a code, plus a non-empty code. Each failure
                // shows a toast and returns before the presenter is called.
                if( phone == null || "".equals(phone)){
                    Toast.makeText(LoginActivity.this,
                            "请输入手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if (!DataUtil.isMobileNum(et_phone.getText())) {
                    Toast.makeText(LoginActivity.this,
                            "请输入正确的手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if( code == null || "".equals(code)){
                    Toast.makeText(LoginActivity.this,
                            "请输入验证码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    //当前系统时间
                    String currentTime = System.currentTimeMillis()+"";
                    String nickname ="";
                    if(currentTime.length()>12){
                        String timeSuffix = currentTime.substring(11,currentTime.length());
                        System.out.println("-=-=-="+phone.substring(7,phone.length()) + "<<<<====>>>>"+currentTime+"<<<<====>>>>"+timeSuffix);
                        nickname = phone.substring(7,phone.length())+timeSuffix;
                    }else {
                        nickname = phone.substring(7,phone.length());
                    }
                    // Passes the phone, code and derived nickname with the fixed "qqmf" string,
                    // the app version code and the analytics channel; the reply arrives in
                    // onSuccess or onError(String, String).
                    mUserLoginPresenter.phoneLogin(phone,code,nickname,"qqmf",SystemInfoUtils.getAppVersionCode(LoginActivity.this)+"", AnalyticsConfig.getChannel(LoginActivity.this));
                }

                break;
            case R.id.activity_login_tv_webview:// 隐私协议
                //调用查询方法一，先获取数据表等信息
                DbManager.DaoConfig daoconfig = QQMFdb.getDaoConfig();
                // 获取DB实例, 如果表或数据库不存在将自动创建(或更新)
                DbManager db = x.getDb(daoconfig);
                try {
                    //查询整个表的第一条数据
                    Config config = db.findFirst(Config.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", config.getUrl_eula());
                    startActivity(WebViewActivity.class, bundle);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Runs after the switch for every click made while online, including the validation
            // branches that fall through to break.
            super.onClick(v);
        }
    }

    /**
     * Receives the QQ authorization result. onComplete copies the openid into the static field and
     * passes the whole response on to initOpenidAndToken; a JSONException stops the flow there.
     * Errors and cancels do nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                System.out.println("-------------" + response.toString());
                openidString = ((JSONObject) response).getString("openid");
                initOpenidAndToken(response);
                System.out.println("============" + openidString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {

        }

    }

    private BaseUiListener mIUiListener;

    //把QQ登录结果交给IUiListener处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ result to the SDK together with the listener created in onClick, so
        // BaseUiListener.onComplete can fire.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-parses the response from its string form. The token is set and the profile is fetched
     * only when access_token, expires_in and openid are all non-empty. A missing key throws, and
     * the catch ends the QQ flow without any message.
     */
    public void initOpenidAndToken(Object object) {
        JSONObject jb = null;
        try {
            jb = new JSONObject(object.toString());
            String access_token = jb.getString("access_token");
            String expires_in = jb.getString("expires_in");
            String openid = jb.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);
                getQQ_User();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Requests the QQ profile with the token set in initOpenidAndToken. On completion the raw
     * response is posted as message 0, so the presenter login runs in handleMessage instead of
     * inside the SDK callback.
     */
    private void getQQ_User() {
        QQToken mQQToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(getApplicationContext(), mQQToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onCancel() {//取消
                System.out.println("-----444444444444---------111112");
            }

            @Override
            public void onComplete(Object response) {
                System.out.println("---------------2222222222222");
                Message msg = new Message();
                msg.obj = response;
                msg.what = 0;
                handler.sendMessage(msg);
                System.out.println("-----333333333333---" + response.toString());
            }

            @Override
            public void onError(UiError error) {//错误
                System.out.println("-111113---------:" + error);
            }
        });
    }

    /**
     * The handler is created as a field while the activity is built, so it runs handleMessage on
     * the main thread. Case 0 finishes QQ login; case 100 runs once the IM login has succeeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://登录事件
                    //请求成功
                    QQUser qqUser = new Gson().fromJson(msg.obj.toString(), QQUser.class);
                    System.out.println("获取QQ用户信息==" + qqUser.toString());
                    if (openidString != null) {
                        //QQ登录
                        mUserLoginPresenter.login(Constants.ACCOUNT_TYPE_QQ, openidString, qqUser.getNickname(), qqUser.getFigureurl_qq_1(), SystemInfoUtils.getAppVersionCode(LoginActivity.this) + "", AnalyticsConfig.getChannel(LoginActivity.this));
                    }
                    break;
                case 100:
                    hideLoading();
                    //登录腾讯云成功后设置用户头像和昵称
                    EBSharedPrefManager shared = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                    String portraitHead = shared.getKDPreferenceUserInfo().getString("portrait", "");
                    String nickName = shared.getKDPreferenceUserInfo().getString("user_name", "");

                    TIMFriendshipManager.getInstance().setFaceUrl(portraitHead, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            System.out.println("用户端设置自己的头像失败" + code + "==" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            System.out.println("用户端设置自己的头像成功");
                        }
                    });
                    TIMFriendshipManager.getInstance().setNickName(nickName, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            System.out.println("用户端设置自己的昵称失败" + code + desc);
                        }

                        @Override
                        public void onSuccess() {
                            System.out.println("用户端设置自己的昵称成功");
                        }
                    });

                    //添加别名
                    PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
                    if (loginBean != null) {
                        mPushAgent.addAlias(loginBean.getUser_id(), Constants.ALIAS_TYPE, new UTrack.ICallBack() {

                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                if (isSuccess) {
                                    System.out.println("添加友盟别名-=-=" + isSuccess + message);
                                }
                            }
                        });
                    }

                    //启用推送
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            System.out.println("打开友盟推送成功");
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            System.out.println("打开友盟推送失败===" + s + "==--" + s1);
                        }
                    });
                    // Starts the IM service and the main screen, then finishes this one. This is
                    // the end of every successful login path.
                    startService(new Intent(LoginActivity.this, IMService.class));
                    startActivity(MainActivity.class, null);

                    finish();
                    // Posts one what-200 message per IM conversation, carrying that conversation's
                    // identifier.
                    List<TIMConversation> list = TIMManager.getInstance().getConversionList();
                    for (TIMConversation timConversation : list) {
                        Message message = new Message();
                        message.what = 200;
                        message.obj = timConversation.getIdentifer();
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    };

    @Override
    public void clearEditContent() {

    }

    /**
     * Presenter failure: shows the server message and closes the dialog, leaving the user on this
     * screen to retry.
     */
    @Override
    public void onError(String errorMsg, String code) {
        showToast(errorMsg);
        hideLoading();
    }

    /**
     * Dispatches on the reply type. A LoginResp stores loginBean, requests the Aliyun STS, and
     * calls init before loginIm, since the IM SDK must be set up before the login call. It then
     * logs a "__login" analytics event.
     */
    @Override
    public void onSuccess(Object response) {
        if (response instanceof LoginResp) {
            //请求成功
            LoginResp loginResp = (LoginResp) response;
            loginBean = loginResp.getUser();
            //获取阿里云STS
            mUserLoginPresenter.getALiYunSTS(loginResp.getUser().getUser_id());
            System.out.println("手机号登录成功" + loginResp.getUser().toString());
            init(loginResp.getUser().getUser_id(), loginResp.getUser().getTim_signature());//初始化腾讯云
            //登录腾讯云
            LoginBusiness.loginIm(loginResp.getUser().getUser_id(), loginResp.getUser().getTim_signature(), this);

            Map<String, String> map = new HashMap<>();
            map.put("userid", loginResp.getUser().getUser_id());
            MobclickAgent.onEvent(LoginActivity.this, "__login", map);//统计登录行为！！
        } else if (response instanceof GuestResp) {
            //请求成功
            GuestResp guestResp = (GuestResp) response;
            // A guest reply with errcode 0 is turned into a normal login with account type "3",
            // the guest account data, nickname and portrait; its LoginResp then comes back through
            // the branch above.
            if (guestResp.getErrcode() == 0) {
                //登录
                mUserLoginPresenter.login("3", guestResp.getAccount().getAccount_data(), guestResp.getUser().getNickname(), guestResp.getUser().getPortrait(), SystemInfoUtils.getAppVersionCode(LoginActivity.this) + "", AnalyticsConfig.getChannel(LoginActivity.this));
            }
        }
    }

    /**
     * Both loading methods guard on pd being null.
     */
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

    //腾讯云初始化
    private void init(String userId, String userSig) {
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();

        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        System.out.println("loglvl====================" + loglvl);
        InitBusiness.start(getApplicationContext(), loglvl);
        // 初始化 TLS 要在 TIM 的其他接口前调用
        TlsBusiness.init(getApplicationContext());

        RefreshEvent.getInstance();

    }

    /**
     * 腾讯云登录失败
     */
    @Override
    public void onError(int code, String desc) {
        hideLoading();
        System.out.println("登录腾讯云失败==" + code + "---" + desc);
        if (retryCount < 3 && loginBean != null) {//重试3次腾讯云登录
            LoginBusiness.loginIm(loginBean.getUser_id(), loginBean.getTim_signature(), this);
        } else {
            startActivity(LoginActivity.class, null);
        }
        retryCount++;
    }

    /**
     * IM login success. It creates the message singletons and registers Mi push only on a "Xiaomi"
     * device in the main process. Notifications are cleared on any device, and message 100 is
     * posted so the profile, push and navigation work runs in handleMessage.
     */
    @Override
    public void onSuccess() {
        System.out.println("登录腾讯云成功");
        //初始化消息类
        PushUtil.getInstance();
        MessageEvent.getInstance();
        //初始化小米推送
        String deviceMan = android.os.Build.MANUFACTURER;
        if (deviceMan.equals("Xiaomi") && shouldMiInit()) {
            MiPushClient.registerPush(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        } else if (deviceMan.equals("HUAWEI")) {

        }
        MiPushClient.clearNotification(getApplicationContext());

        System.out.println("imsdk env " + TIMManager.getInstance().getEnv());
        handler.sendEmptyMessage(100);
    }

    /**
     * Returns true only when a running process has this pid and its name equals the package name,
     * that is, when the code runs in the app's main process rather than a secondary one.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two actions are checked independently: FINISHLOGIN closes this screen, and FINIDIMISS
     * dismisses the progress dialog shown for WeChat login.
     */
    class FinishLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.FINISHLOGIN.equals(action)) {
                finish();
            }
            if (Constants.FINIDIMISS.equals(action)) {
                pd.dismiss();
            }
        }
    }
}
