/*
 * Shows one expert's profile and price, lets the user pick wallet, WeChat or Alipay payment and an
 * optional voucher, then creates and pays an order before opening a chat with that expert. Data
 * flows in a chain: the presenter's results arrive in onSuccess, which either starts the next
 * request or posts a Message to the handler. The handler then fills the views, sends the WeChat
 * PayReq, or runs the Alipay PayTask. The fields specialist_id, beanInfo, voucher and prepayType
 * are shared across these steps. The expert must be loaded into beanInfo before a WeChat payment
 * can start.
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
import cn.talreren.qqmf.bean.home.PayResult;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.PrepayBean;
import cn.talreren.qqmf.bean.home.PrepayResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.VoucherBean;
import cn.talreren.qqmf.bean.home.ZFBPrepayBean;
import cn.talreren.qqmf.bean.home.ZFBPrepayResp;
import cn.talreren.qqmf.biz.personcenter.IUserLoginView;
import cn.talreren.qqmf.biz.personcenter.PaymentPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.constant.Constants;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.TIMConversationType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 该类主要用来处理关于PaymentActivity的逻辑操作
 * 
 */

public class PaymentActivity extends BaseActivity implements IUserLoginView {

	private PaymentPresenter paymentPresenter;

	private TextView tv_bottom_money; // 底部总额
	private TextView tv_tag1, tv_tag2, tv_tag3; // 标签
	private TextView tv_name, tv_title, tv_time, tv_serves, tv_money; // 名字,头衔,时间,咨询人数,价格
	private TextView tv_voucher;// 优惠券
	private ImageView imageView;
	private CheckBox ck_wallet;// 钱包支付
	private CheckBox ck_wechat, ck_zhifubao;// 微信支付,支付宝支付
	private RelativeLayout rel_wallet, rel_wechat, rel_zhifubao, rel_coupon;

	private TextView tv_pay;// 立即支付

	/**
	 * Used both to register the WeChat API in initViews and as PayReq.appId in handler case 12, so
	 * the two always agree.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	private FinishBroadcast finishBroadcast;// 广播接受

	/**
	 * Voucher id picked on CouponActivity and passed to every prepay call; it stays null when no
	 * voucher was chosen.
	 */
	private String voucher;// 优惠券
	/**
	 * Set only by handler case 1. Case 12 skips the WeChat payment while it is null, and the chat
	 * intents add a nickname only when it is set.
	 */
	private ConsultantBean beanInfo;// 专家详情 ==》此处是为了把昵称传到聊天页面中
	private String specialist_id;// 专家id
	/**
	 * Assigned only one of the three literals, first "wallet" in initViews. The row clicks and
	 * check-box listeners keep it matched to the single checked box, and onSuccess reads it to
	 * pick the prepay call.
	 */
	private String prepayType;// wallet 钱包支付,wechat 微信支付,zhifubao 支付宝支付

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaymentActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		TCAgent.onPageStart(this, "PaymentActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PaymentActivity"); // （仅有PageName，无Duration）
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "PaymentActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(finishBroadcast);
		if (handler != null) {
			// Drops pending messages, such as queued results, so they are not handled after the
			// views are gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The layout, receiver and presenter are set up, and specialist_id is read, before
	 * super.onCreate, so they are ready if the base class calls initViews, initData or the
	 * presenter from there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment);
		finishBroadcast = new FinishBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.FINISHPAYMENTACTIVITY);
		registerReceiver(finishBroadcast, intentFilter);
		paymentPresenter = new PaymentPresenter();
		presenter = paymentPresenter;
		paymentPresenter.attachView(this);
		Intent intent = getIntent();
		specialist_id = intent.getStringExtra("specialist_id");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onError(String errorMsg, String code) {
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Routes each response type to the next step. PaymentOrderResp starts a prepay or goes
	 * straight to chat. SpecialistResp and a successful PrepayResp or ZFBPrepayResp are handed to
	 * the handler as what 1, 12 or 13, so that UI and payment work happens on the handler's
	 * thread.
	 */
	@Override
	public void onSuccess(Object response) {
		if (response instanceof PaymentOrderResp) {
			PaymentOrderResp paymentOrderResp = (PaymentOrderResp) response;
			System.out.println("获取的订单" + paymentOrderResp.toString());
			if (paymentOrderResp != null) {
				MobclickAgent.onEvent(this, MobclickAgentBurying.PAYMENT_PAY_CLICK);
				// Example: an order whose payment is "0" opens ChatActivity and finishes this
				// screen, with no prepay request sent.
				if (paymentOrderResp.getOrder().getPayment() != null && paymentOrderResp.getOrder().getPayment().equals("0")) {
					// payment 为 "0" 时直接进入聊天页面
					if (specialist_id != null) {
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("identify", specialist_id);
						intent.putExtra("type", TIMConversationType.C2C);
						if (beanInfo != null) {
							intent.putExtra("nickName", beanInfo.getNickname());
						}
						startActivity(intent);
						finish();
					}
				} else {
					// 否则按所选方式进行预支付
					if ("wallet".equals(prepayType))
						paymentPresenter.getWXOrderPrepay(paymentOrderResp.getSession().getOrder_id(), voucher, Constants.PAYMENT_GATEWAY_WALLET);// 钱包支付
					else if ("wechat".equals(prepayType))
						paymentPresenter.getWXOrderPrepay(paymentOrderResp.getSession().getOrder_id(), voucher, Constants.PAYMENT_GATEWAY_WXPAY);// 微信支付
					else if ("zhifubao".equals(prepayType))
						paymentPresenter.getZFBOrderPrepay(paymentOrderResp.getSession().getOrder_id(), voucher, Constants.PAYMENT_GATEWAY_ALIPAY);// ==》支付宝支付
				}
			}
		} else if (response instanceof SpecialistResp) {
			SpecialistResp specialistResp = (SpecialistResp) response;
			System.out.println("获取的专家详情" + specialistResp.getSpecialist().toString());
			Message message = new Message();
			message.what = 1;
			message.obj = specialistResp.getSpecialist();
			handler.sendMessage(message);
		} else if (response instanceof PrepayResp) {
			PrepayResp prepayResp = (PrepayResp) response;
			// A non-zero errcode only shows errmsg; nothing is opened.
			if (prepayResp.getErrcode() == 0) {
				if (prepayResp.getPrepay() != null) {
					System.out.println("获取的预支付订单" + prepayResp.getPrepay().toString());
					Message message = new Message();
					message.what = 12;
					message.obj = prepayResp.getPrepay();
					handler.sendMessage(message);
				} else {
					// 无预支付信息，直接进入聊天页面
					if (specialist_id != null) {
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("identify", specialist_id);
						intent.putExtra("type", TIMConversationType.C2C);
						if (beanInfo != null) {
							intent.putExtra("nickName", beanInfo.getNickname());
						}
						startActivity(intent);
						finish();
					}
				}
			} else {
				Toast.makeText(this, prepayResp.getErrmsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (response instanceof ZFBPrepayResp) {
			ZFBPrepayResp zfbPrepayResp = (ZFBPrepayResp) response;
			// A non-zero errcode here is dropped without a message.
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

	/**
	 * Check-box and row listeners are attached later in initListeners, so the setChecked(true)
	 * here does not fire ck_wallet's listener.
	 */
	@Override
	public void initViews() {
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		prepayType = "wallet";
		rel_wallet = findViewById(R.id.activity_payment_rel_wallet);
		rel_wechat = findViewById(R.id.activity_payment_rel_wechat);
		rel_zhifubao = findViewById(R.id.activity_payment_rel_zhifubao);
		ck_wallet = findViewById(R.id.activity_payment_cb_wallet);
		ck_wechat = findViewById(R.id.activity_payment_cb_wechat);
		ck_zhifubao = findViewById(R.id.activity_payment_cb_zhifubao);
		ck_wallet.setChecked(true);
		rel_coupon = findViewById(R.id.activity_payment_rel_coupon);
		tv_pay = findViewById(R.id.activity_payment_tv_pay);
		tv_tag1 = findViewById(R.id.activity_payment_tv_tag1);
		tv_tag2 = findViewById(R.id.activity_payment_tv_tag2);
		tv_tag3 = findViewById(R.id.activity_payment_tv_tag3);
		tv_name = findViewById(R.id.activity_payment_tv_name);
		tv_title = findViewById(R.id.activity_payment_tv_title);
		tv_time = findViewById(R.id.activity_payment_tv_time);
		tv_serves = findViewById(R.id.activity_payment_tv_serves);
		tv_money = findViewById(R.id.activity_payment_tv_money);
		tv_bottom_money = findViewById(R.id.activity_payment_tv_bottom_money);
		tv_voucher = findViewById(R.id.activity_payment_tv_voucher);
		imageView = findViewById(R.id.activity_payment_iv);
	}

	@Override
	public void setHeader() {
		super.setHeader();
		title.setText("支付详情");
	}

	/**
	 * The rows and check boxes keep exactly one box checked. Checking one box unchecks the other
	 * two, whose listeners then see isChecked false and do nothing, so the calls do not loop.
	 */
	@Override
	public void initListeners() {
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
		// The chosen voucher comes back through onActivityResult with request code 0.
		rel_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(PaymentActivity.this, MobclickAgentBurying.PAYMENT_VOUCHER_CLICK);
				Intent intent = new Intent();
				intent.setClass(PaymentActivity.this, CouponActivity.class);
				intent.putExtra("type", "PaymentActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			}
		});

		ck_wallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ck_wechat.setChecked(false);
					ck_zhifubao.setChecked(false);
					prepayType = "wallet";
				}
			}
		});
		ck_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ck_wallet.setChecked(false);
					ck_zhifubao.setChecked(false);
					prepayType = "wechat";
				}
			}
		});
		ck_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ck_wechat.setChecked(false);
					ck_wallet.setChecked(false);
					prepayType = "zhifubao";
				}
			}
		});
		// Starts the chain by creating an order for the logged-in user and this expert. The result
		// arrives in onSuccess as a PaymentOrderResp.
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通过专家id生成订单
				if (prepayType != null && !"".equals(prepayType)) {
					EBSharedPrefManager mEbSharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
					// Falls back to "" when no user_id is stored.
					String masterUserId = mEbSharedPrefManager.getKDPreferenceUserInfo().getString("user_id", "");
					paymentPresenter.createOrder(masterUserId, specialist_id);
				} else {
					Toast.makeText(PaymentActivity.this, "请选择支付方式", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Handles the header back button. Other clicks go to the base class first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			MobclickAgent.onEvent(PaymentActivity.this, MobclickAgentBurying.PAYMENT_BACK_CLICK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// 获取专家详情
		paymentPresenter.getConsultantInfo(specialist_id);
		DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
		DbManager db = x.getDb(daoConfig);
		try {
			Config config = db.findFirst(Config.class);
			if (config != null) {
				System.out.println("config.getEnable_alipay() config.getEnable_alipay() config.getEnable_alipay() =-=-=" + config.getEnable_alipay());
				if (config.getEnable_alipay() != 0)
					rel_zhifubao.setVisibility(View.VISIBLE);
				else
					rel_zhifubao.setVisibility(View.GONE);
			} else
				rel_zhifubao.setVisibility(View.GONE);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearEditContent() {

	}

	/**
	 * Only RESULT_OK is handled, and the extras must hold a "voucherbean". Any other result keeps
	 * the previous voucher and label.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Bundle extras = data.getExtras();
			VoucherBean voucherBean = (VoucherBean) extras.getSerializable("voucherbean");
			if (voucherBean != null) {
				voucher = voucherBean.getVoucher_id();
				tv_voucher.setText(voucherBean.getTitle());
			}
			break;

		default:
			break;
		}
	}

	// 收到广播后关闭页面

	class FinishBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Constants.FINISHPAYMENTACTIVITY.equals(action)) {
				finish();
			}
		}
	}

	/**
	 * Created with the activity, so it runs messages on that thread's looper, the UI thread. what
	 * 1 fills the expert views, 12 sends the WeChat request, 13 starts Alipay, and 100 handles the
	 * Alipay result posted back from the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 专家详情
				beanInfo = (ConsultantBean) msg.obj;
				if (beanInfo != null) {
					tv_name.setText(beanInfo.getNickname());
					tv_title.setText(beanInfo.getTitle());
					tv_serves.setText(beanInfo.getServes() + "人咨询过");
					tv_money.setText("" + beanInfo.getPrice());
					tv_bottom_money.setText("￥" + beanInfo.getPrice());
					Glide.with(PaymentActivity.this).load(beanInfo.getPhoto()).into(imageView);
					// 设置咨询时间
					tv_time.setText(DataUtil.getServesTime(beanInfo.getService_start(), beanInfo.getService_end()));
					// Shows up to the first three comma-separated tags and ignores the rest.
					// Example: "a,b" fills tag1 and tag2, leaving tag3 as it was. Tag views are
					// only ever made visible here, never hidden.
					if (beanInfo.getTags() != null && !"".equals(beanInfo.getTags())) {
						String[] tags = beanInfo.getTags().split(",");
						if (tags.length >= 1) {
							tv_tag1.setText(tags[0]);
							tv_tag1.setVisibility(View.VISIBLE);
						}
						if (tags.length >= 2) {
							tv_tag2.setText(tags[1]);
							tv_tag2.setVisibility(View.VISIBLE);
						}
						if (tags.length >= 3) {
							tv_tag3.setText(tags[2]);
							tv_tag3.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 12:
				// 微信预支付成功
				if (specialist_id != null && beanInfo != null) {
					// The expert id and nickname are stored on the application-wide instance
					// before the request leaves for WeChat. api.sendReq returns no payment result
					// to this method.
					QQMFApplication.qqmfApplication.setId(specialist_id);
					QQMFApplication.qqmfApplication.setNickName(beanInfo.getNickname());
					PrepayBean prepayBean = (PrepayBean) msg.obj;
					PayReq req = new PayReq();
					req.appId = APP_ID;
					req.partnerId = prepayBean.getPartnerid();
					req.prepayId = prepayBean.getPrepayid();
					req.nonceStr = prepayBean.getNoncestr();
					req.timeStamp = prepayBean.getTimestamp();
					req.packageValue = prepayBean.getPk();
					req.sign = prepayBean.getSign();
					req.extData = "app data"; // optional
					api.sendReq(req);
				}
				break;
			case 13:
				// The Alipay order string comes from the server. The sign and sign_type are
				// appended to it to form payInfo.
				ZFBPrepayBean zfbPrepayBean = (ZFBPrepayBean) msg.obj;
				if (zfbPrepayBean != null) {
					final String orderInfo = zfbPrepayBean.getLinkstring();
					System.out.println("orderInfo======" + orderInfo);
					String sign = zfbPrepayBean.getSign();
					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
					System.out.println("payinfo----" + payInfo);

					// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread.
					// Its result is posted back as what 100 so the UI is touched only on the
					// handler's thread.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(PaymentActivity.this);
							// 调用支付接口，获取支付结果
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
				// 支付宝支付结果
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				// resultStatus decides the outcome. "9000" opens the chat, "8000" only reports
				// pending, and any other value, including null, reports failure.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					if (specialist_id != null) {
						Intent intent = new Intent(PaymentActivity.this, ChatActivity.class);
						intent.putExtra("identify", specialist_id);
						intent.putExtra("type", TIMConversationType.C2C);
						if (beanInfo != null) {
							intent.putExtra("nickName", beanInfo.getNickname());
						}
						startActivity(intent);
						finish();
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs for every result, success or failure, closing the dialog.
				pd.dismiss();
				break;

			default:
				break;
			}
		};
	};

}
