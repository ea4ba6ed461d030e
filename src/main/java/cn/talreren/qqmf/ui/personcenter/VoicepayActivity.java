/*
 * Shows a paid voice item with its consultant, lets the user choose wallet, WeChat or Alipay, and
 * asks VoicepayPresenter for a prepay order on the chosen gateway. Presenter results come back
 * through onSuccess, which hands them to the handler as message 1 (voice info), 12 (WeChat prepay)
 * or 13 (Alipay prepay). For Alipay, PayTask runs on a worker thread and posts message 100 with
 * its raw result. A payment that succeeds on the wallet or Alipay path broadcasts an intent whose
 * action is voice_id, then finishes. The prepayType field is set by the selection rows and
 * checkboxes and read only by the pay button; FinishBroadcast lets other screens close this one.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.QQMFApplication;
import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.OrderBean;
import cn.talreren.qqmf.bean.home.PayResult;
import cn.talreren.qqmf.bean.home.PrepayBean;
import cn.talreren.qqmf.bean.home.PrepayResp;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.bean.home.VoiceInfoResp;
import cn.talreren.qqmf.bean.home.VoucherBean;
import cn.talreren.qqmf.bean.home.ZFBPrepayBean;
import cn.talreren.qqmf.bean.home.ZFBPrepayResp;
import cn.talreren.qqmf.biz.personcenter.IUserLoginView;
import cn.talreren.qqmf.biz.personcenter.VoicepayPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.StringToTime;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.constant.Constants;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VoicepayActivity extends BaseActivity implements IUserLoginView {

    private VoicepayPresenter voicepayPresenter;
    private CheckBox ck_wallet;
    private CheckBox ck_wechat;
    private CheckBox ck_zhifubao;
    private ImageView iv_portrait;
    private IWXAPI api;
    /**
     * Holds "wallet", "wechat" or "zhifubao". initViews starts it at "wallet", and the pay button
     * picks the presenter call from it.
     */
    private String prepayType;
    private TextView tv_pay;
    /**
     * The voice item id from the launching intent. It is used to load voice info, kept on the
     * application object before WeChat pay, and sent as the action of the success broadcast.
     */
    private String voice_id;
    /**
     * Supplies the order_id for every prepay request. It comes from the "orderBean" serializable
     * extra.
     */
    private OrderBean orderBean;
    private TextView tv_name;
    private TextView tv_title, tv_time, tv_voicename, tv_voicetime, tv_listen, tv_bottom_money, tv_likes, tv_voicemoney, tv_voucher;
    /**
     * Set only by handler message 1. Until then it is null, and the wallet-success, WeChat-launch
     * and Alipay-success paths do nothing.
     */
    private VoiceInfoResp voiceInfoResp;
    private RelativeLayout rel_coupon;
    /**
     * The voucher id chosen in CouponActivity, or null if none was picked. It is passed unchanged
     * to whichever prepay call the pay button makes.
     */
    private String voucher;
    private RelativeLayout rel_wallet, rel_wechat, rel_zhifubao;
    private FinishBroadcast finishBroadcast;


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for both analytics SDKs uses the same page name, and onPause closes it
        // with matching calls.
        MobclickAgent.onPageStart("VoicepayActivity");

        MobclickAgent.onResume(this);

        TCAgent.onPageStart(this, "VoicepayActivity");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoicepayActivity");

        MobclickAgent.onPause(this);

        TCAgent.onPageEnd(this, "VoicepayActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate. The receiver exists only while the activity is
        // alive.
        unregisterReceiver(finishBroadcast);

        // Glide requests are paused only from the main thread and only while the activity is
        // neither finishing nor destroyed, so in practice this rarely runs during destroy.
        if (Util.isOnMainThread() && !this.isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }

        if (handler != null) {
            // Drops any queued 1, 12, 13 or 100 message so none of them updates views or starts a
            // payment after destruction.
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voicepay);


        // The receiver, presenter and intent extras are all set before super.onCreate. They are
        // therefore in place if the base class calls initViews, initListeners or initData from
        // there.
        finishBroadcast = new FinishBroadcast();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.FINISHVOICEPAYACTIVITY);

        registerReceiver(finishBroadcast, intentFilter);



        presenter = voicepayPresenter = new VoicepayPresenter();
        voicepayPresenter.attachView(this);

        voice_id = getIntent().getStringExtra("voice_id");
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {

        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSuccess(Object response) {

        // Routes each response type to a handler message so that view updates and payment launches
        // happen on the handler's thread. A VoiceInfoResp or ZFBPrepayResp with a non-zero errcode
        // is dropped silently.
        if (response instanceof VoiceInfoResp) {

            // This local shadows the voiceInfoResp field. The field is filled only later, in
            // handler case 1.
            VoiceInfoResp voiceInfoResp = (VoiceInfoResp) response;

            if (voiceInfoResp.getErrcode() == 0) {

                Message message = new Message();
                message.what = 1;
                message.obj = voiceInfoResp;
                handler.sendMessage(message);

            }

        } else if (response instanceof PrepayResp) {

            PrepayResp prepayResp = (PrepayResp) response;
            if (prepayResp.getErrcode() == 0) {

                // A successful PrepayResp with no prepay object means nothing is left to pay
                // through an external app, so it is treated as done. A prepay object means WeChat
                // must be launched through message 12.
                if (prepayResp.getPrepay() != null) {

                    System.out.println("获取的预支付订单" + prepayResp.getPrepay().toString());

                    Message message = new Message();
                    message.what = 12;
                    message.obj = prepayResp.getPrepay();
                    handler.sendMessage(message);
                } else {

                    if (voiceInfoResp != null) {

                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        // The broadcast action is the voice id itself, so only receivers
                        // registered for this exact id are told that the purchase completed.
                        intent.setAction(voice_id);
                        sendBroadcast(intent);
                        finish();
                    }


                }
            } else {
                // A failed prepay shows the server's errmsg. Success and failure here are decided
                // only by errcode.
                Toast.makeText(this, prepayResp.getErrmsg(), Toast.LENGTH_SHORT).show();
            }

        } else if (response instanceof ZFBPrepayResp) {

            ZFBPrepayResp zfbPrepayResp = (ZFBPrepayResp) response;

            if (zfbPrepayResp.getErrcode() == 0) {

                Message message = new Message();
                message.what = 13;
                message.obj = zfbPrepayResp.getPrepay();
                handler.sendMessage(message);
            }


        }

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

        // The same app id string is used here and again as PayReq.appId in handler case 12. Both
        // must change together.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        api.registerApp("WX_APP_ID");
        // The default method matches the checkbox checked just below, so the pay button works
        // without any selection.
        prepayType = "wallet";
        iv_portrait = findViewById(R.id.activity_voicepay_iv_portrait);
        rel_wallet = findViewById(R.id.activity_voicepay_rel_wallet);
        rel_wechat = findViewById(R.id.activity_voicepay_rel_wechat);
        rel_zhifubao = findViewById(R.id.activity_voicepay_rel_zhifubao);

        ck_wallet = findViewById(R.id.activity_voicepay_cb_wallet);
        ck_wechat = findViewById(R.id.activity_voicepay_cb_wechat);
        ck_zhifubao = findViewById(R.id.activity_voicepay_cb_zhifubao);

        ck_wallet.setChecked(true);


        rel_coupon = findViewById(R.id.activity_voicepay_rel_coupon);
        tv_pay = findViewById(R.id.activity_voicepay_tv_pay);
        tv_name = findViewById(R.id.activity_voicepay_tv_name);
        tv_title = findViewById(R.id.activity_voicepay_tv_title);
        tv_time = findViewById(R.id.activity_voicepay_tv_time);
        tv_voicetime = findViewById(R.id.activity_voicepay_tv_voicetime);
        tv_voicename = findViewById(R.id.activity_voicepay_tv_voicename);
        tv_listen = findViewById(R.id.activity_voicepay_tv_voicelisten);
        tv_likes = findViewById(R.id.activity_voicepay_tv_likes);
        tv_voicemoney = findViewById(R.id.activity_voicepay_tv_voicemoney);
        tv_bottom_money = findViewById(R.id.activity_voicepay_tv_bottom_money);
        tv_voucher = findViewById(R.id.activity_voicepay_tv_voucher);

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("支付详情");
    }

    @Override
    public void initListeners() {

        // Each row click sets prepayType and checks only its own box. The checkbox listeners then
        // repeat the mutual unchecking, which is harmless.
        rel_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepayType = "wechat";
                ck_wallet.setChecked(false);
                ck_wechat.setChecked(true);
                ck_zhifubao.setChecked(false);
            }
        });

        rel_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepayType = "wallet";
                ck_wallet.setChecked(true);
                ck_wechat.setChecked(false);
                ck_zhifubao.setChecked(false);
            }
        });

        rel_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepayType = "zhifubao";
                ck_wallet.setChecked(false);
                ck_wechat.setChecked(false);
                ck_zhifubao.setChecked(true);

            }
        });

        // Opens the coupon picker with request code 0. The chosen voucher comes back in
        // onActivityResult.
        rel_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(VoicepayActivity.this, MobclickAgentBurying.PAYMENT_VOUCHER_CLICK);//红包

                Intent intent = new Intent();
                intent.setClass(VoicepayActivity.this, CouponActivity.class);
                intent.putExtra("type", "PaymentActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 0);
            }
        });

        // When a box becomes checked, the other two are unchecked and prepayType is updated. Those
        // unchecks fire listeners with isChecked false, which do nothing, so there is no loop. If
        // the user unchecks the only checked box, prepayType keeps its last value.
        ck_wallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ck_wechat.setChecked(false);
                    ck_zhifubao.setChecked(false);
                    prepayType = "wallet";
                }
            }
        });

        ck_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ck_wallet.setChecked(false);
                    ck_zhifubao.setChecked(false);
                    prepayType = "wechat";
                }
            }
        });

        ck_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ck_wechat.setChecked(false);
                    ck_wallet.setChecked(false);
                    prepayType = "zhifubao";
                }
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This guard covers prepayType being null or empty. In this class prepayType is
                // only ever given one of the three method names.
                if (prepayType == null || "".equals(prepayType)) {

                    Toast.makeText(VoicepayActivity.this, "请选择支付方式", Toast.LENGTH_LONG).show();
                    return;
                }


                // The wallet and WeChat gateways share getWXOrderPrepay and both return a
                // PrepayResp. onSuccess tells them apart only by whether getPrepay() is null.
                // Alipay uses its own call and returns a ZFBPrepayResp.
                if ("wallet".equals(prepayType)) {


                    voicepayPresenter.getWXOrderPrepay(orderBean.getOrder_id(), voucher, Constants.PAYMENT_GATEWAY_WALLET);

                } else if ("wechat".equals(prepayType)) {

                    voicepayPresenter.getWXOrderPrepay(orderBean.getOrder_id(), voucher, Constants.PAYMENT_GATEWAY_WXPAY);

                } else if ("zhifubao".equals(prepayType)) {

                    voicepayPresenter.getZFBOrderPrepay(orderBean.getOrder_id(), voucher, Constants.PAYMENT_GATEWAY_ALIPAY);

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the back view is handled here. Other clicks go to the base class through
        // super.onClick.
        switch (v.getId()) {

            case R.id.ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.PAYMENT_BACK_CLICK);//返回
                finish();
                break;


        }
    }

    /**
     * Runs every UI update and payment launch that follows a presenter or PayTask result. The
     * message codes are 1 for voice info, 12 for WeChat prepay, 13 for Alipay prepay and 100 for
     * the Alipay result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    // Storing the response here is what enables the later payment branches, which
                    // all check voiceInfoResp for null.
                    voiceInfoResp = (VoiceInfoResp) msg.obj;

                    VoiceBean voiceBean = voiceInfoResp.getVoice();

                    ConsultantBean consultantBean = voiceInfoResp.getSpecialist();


                    if (consultantBean != null) {
                        tv_name.setText(consultantBean.getNickname());
                        tv_title.setText(consultantBean.getTitle());
                        Glide.with(VoicepayActivity.this).load(consultantBean.getIcon()).placeholder(R.mipmap.my_header_failed).
                                error(R.mipmap.my_header_failed).
                                transform(new GlideCircleTransform(VoicepayActivity.this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_portrait);
                    }


                    if (voiceBean != null) {
                        tv_listen.setText(voiceBean.getPurchases() + "人听过");

                        // The same price is shown in both the detail area and the bottom bar,
                        // prefixed with the yuan sign. For example, price 9.9 is displayed as
                        // ￥9.9.
                        tv_bottom_money.setText("￥" + voiceBean.getPrice());
                        tv_voicemoney.setText("￥" + voiceBean.getPrice());

                        tv_likes.setText(voiceBean.getLikes());

                        // getLength() must hold a plain decimal integer string. It is parsed with
                        // Integer.parseInt before DataUtil.getTime formats it.
                        tv_voicetime.setText(DataUtil.getTime(Integer.parseInt(voiceBean.getLength())) + "");

                        tv_voicename.setText(voiceBean.getTopic());


                        tv_time.setText(StringToTime.stringToTimeYearOther(voiceBean.getCreated()));

                    }

                    break;
                case 12:
                    if (voiceInfoResp != null) {

                        // The consultant and voice_id are saved on the application object before
                        // control passes to the WeChat app. Nothing in this activity receives the
                        // WeChat payment result.
                        QQMFApplication.qqmfApplication.setConsultantBean(voiceInfoResp.getSpecialist());
                        QQMFApplication.qqmfApplication.setVoice_id(voice_id);

                        PrepayBean prepayBean = (PrepayBean) msg.obj;
                        // Every signing field is copied unchanged from the server's PrepayBean.
                        // The client adds only the app id and a fixed extData string.
                        PayReq req = new PayReq();
                        req.appId = "WX_APP_ID";
                        req.partnerId = prepayBean.getPartnerid();
                        req.prepayId = prepayBean.getPrepayid();
                        req.nonceStr = prepayBean.getNoncestr();
                        req.timeStamp = prepayBean.getTimestamp();
                        req.packageValue = prepayBean.getPk();
                        req.sign = prepayBean.getSign();
                        req.extData = "app data";
                        api.sendReq(req);

                    }
                    break;

                case 13:

                    final String payInfo;
                    ZFBPrepayBean zfbPrepayBean = (ZFBPrepayBean) msg.obj;

                    if (zfbPrepayBean != null) {

                        String orderInfo = zfbPrepayBean.getLinkstring();
                        System.out.println("orderInfo======" + orderInfo);
                        String sign = zfbPrepayBean.getSign();
                        // Appends the signature and the signature type to the server's link
                        // string. For example, link string a=1 with sign S becomes
                        // a=1&sign="S"&sign_type="RSA".
                        payInfo = orderInfo + "&sign=\""
                                + sign + "\"&sign_type=\"RSA\"";

                        System.out.println("payinfo----" + payInfo);

                        // PayTask.pay blocks until Alipay returns, so it runs on a new thread. Its
                        // raw result string is posted back as message 100.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(VoicepayActivity.this);

                                String result = alipay.pay(payInfo);

                                System.out.println("result" + result);

                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = result;
                                Log.d("result", result);
                                handler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        pd.dismiss();
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }

                    break;

                case 100:
                    // The raw Alipay result string is parsed into PayResult. The value returned by
                    // getResult is not used, and only resultStatus decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {


                        // Success is announced and the screen closed only once voice info has
                        // loaded. This matches the wallet path in onSuccess.
                        if (voiceInfoResp != null) {

                            Intent intent = new Intent();
                            intent.setAction(voice_id);
                            sendBroadcast(intent);
                            finish();

                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status 8000 means the outcome is still pending, so the screen stays
                            // open and only a notice is shown.
                            Toast.makeText(VoicepayActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(VoicepayActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }


                    }
                    // The progress dialog is dismissed for every Alipay outcome, including
                    // success.
                    pd.dismiss();

                    break;


            }
        }
    };

    @Override
    public void initData() {

        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // The Alipay row is shown only when the first stored Config row exists and enable_alipay
        // is non-zero. If reading the database throws, visibility stays as the layout defines it.
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        DbManager dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            if (config != null) {
                if (config.getEnable_alipay() != 0) {
                    rel_zhifubao.setVisibility(View.VISIBLE);
                } else {
                    rel_zhifubao.setVisibility(View.GONE);
                }

            } else {
                rel_zhifubao.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


        // Loads the voice and consultant details. The user token defaults to an empty string when
        // the preference is absent, and the result arrives in onSuccess as a VoiceInfoResp.
        voicepayPresenter.getVoiceInfo(voice_id, manager.getKDPreferenceUserInfo().getString("user_token", ""));


    }

    @Override
    public void clearEditContent() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The switch uses resultCode, not requestCode, so any RESULT_OK returned here is read as a
        // coupon pick. Other result codes keep the previous voucher.
        switch (resultCode) {
            case RESULT_OK:

                Bundle bundle = data.getExtras();

                // The picker returns the voucher under the key "voucherbean". Its id is kept for
                // the next pay click, and its title replaces the voucher label.
                VoucherBean voucherBean = (VoucherBean) bundle.getSerializable("voucherbean");

                if (voucherBean != null) {

                    voucher = voucherBean.getVoucher_id();

                    tv_voucher.setText(voucherBean.getTitle());

                }

                break;
        }
    }


    /**
     * Registered in onCreate only for Constants.FINISHVOICEPAYACTIVITY. It closes this activity
     * when another screen sends that action.
     */
    class FinishBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Constants.FINISHVOICEPAYACTIVITY.equals(action)) {

                VoicepayActivity.this.finish();
            }
        }

    }

}
