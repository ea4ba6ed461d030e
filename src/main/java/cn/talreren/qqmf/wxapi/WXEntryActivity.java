/*
 * Receives WeChat SDK callbacks and carries the result through to WeChat login, WeChat account
 * binding or a share notice, depending on the shared Constants.toWXEntry mode. For login, control
 * passes through a chain: onResp hands the auth code to the presenter, and each presenter result
 * comes back through onSuccess(Object). That chain leads to a server login, then to Tencent IM
 * setup and login, then to the TIMCallBack onSuccess, which posts message 100 to the handler.
 * Handler message 100 sets the IM profile, enables push and opens MainActivity, then queues one
 * message 200 per conversation to cache each contact's portrait and nickname in the local
 * database. The api, receiver and dbUtils fields are set only in initViews, and later callbacks
 * rely on them.
 */
package cn.talreren.qqmf.wxapi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.talreren.qqmf.QQMFApplication;
import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ChatBean;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.LoginBean;
import cn.talreren.qqmf.bean.home.LoginResp;
import cn.talreren.qqmf.bean.home.WXUser;
import cn.talreren.qqmf.bean.home.WX_accesstoken;
import cn.talreren.qqmf.biz.personcenter.IUserLoginView;
import cn.talreren.qqmf.biz.personcenter.WXEntryPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.receiver.BroadcastControl;
import cn.talreren.qqmf.service.IMService;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.SystemInfoUtils;

import com.huawei.android.pushagent.PushManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.HttpUtils;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, TIMCallBack, IUserLoginView{

	private IWXAPI api;
	private HttpUtils httpUtils;
	private WXEntryPresenter wxEntryPresenter;
	//提供控制广播的功能
	private BroadcastControl receiver;
	private DbManager dbUtils;
	private LoginBean loginBean;//保存用户登录信息
	private BaseResp resp;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The presenter is created and attached before super.onCreate, so the network results it
		// produces come back to this activity's onSuccess/onError(String, String).
		presenter = wxEntryPresenter = new WXEntryPresenter();
		wxEntryPresenter.attachView(this);
		setContentView(R.layout.activity_base);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		receiver.unregistBroad();
		//关闭Handler对象
		if (handler != null) {
			// Passing null removes every pending message and callback, so queued 200/101
			// contact-caching work and any pending error toast are dropped once the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; handleIntent then parses it and calls
		// back onReq or onResp on this activity.
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("onreq/////////////");
	}

	@Override
	public void onResp(BaseResp resp) {
		// 请求完成回调
		this.resp = resp;

		// The response is kept in the field because getCode reads it there and casts it to
		// SendAuth.Resp.
		Log.d("wxentryActivity---resp", this.resp.errCode + "------------" + resp.transaction +"======"+resp.errStr+"========="+resp.openId);
		//此处errCode可能为很多，

		switch (Constants.toWXEntry){
			case "login":
				//微信登录 需要进行用户数据的获取，根据传递过来的code进行获取

				getCode();
				break;
			case "set":
				//设置   直接结束界面
				finish();
				break;
			case "friends":
				//文本朋友圈分享   主要功能就是给提示信息，不进行操作
				if(resp.errCode == BaseResp.ErrCode.ERR_OK){
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
					finish();
				}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
					Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
					finish();
				}else if(resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED){
					Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
					finish();
				}else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
					finish();
				}else if(resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED){
					finish();
				}


				break;
		}
	}

	private void getCode(){
		// This cast relies on the "login" mode only being entered for an auth request, whose
		// response is a SendAuth.Resp.
		SendAuth.Resp authResp = (SendAuth.Resp) resp;
		int errCode = authResp.errCode;
		System.out.println("微信登录返回的错误码=" + errCode);
		Intent i = new Intent();
		i.setAction(Constants.FINIDIMISS);
		// The dismiss broadcast is sent before the error code is checked, so listeners get it
		// whether the user approved, cancelled or failed.
		sendBroadcast(i);
		switch (errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = authResp.code;
				// Only ERR_OK carries a usable code; the presenter exchanges it, and the token
				// comes back as a WX_accesstoken in onSuccess(Object).
				wxEntryPresenter.getAccessToken(code);
				break;
			default:
				finish();
				break;
		}
	}


	private void init(String id, String userSig) {
		FriendshipEvent.getInstance().init();
		GroupEvent.getInstance().init();
		// The log level comes from the "data" preferences and falls back to the ordinal of
		// TIMLogLevel.DEBUG when it was never stored.
		SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
		int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());

		System.out.println("loglvl====================" + loglvl);
		// IM and TLS setup is done here, before LoginBusiness.loginIm is called in
		// onSuccess(Object).
		InitBusiness.start(getApplicationContext(), loglvl);
		//初始化AccountManager
		TlsBusiness.init(getApplicationContext());
		RefreshEvent.getInstance();
	}

	public String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}
		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void initViews() {
		DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
		dbUtils = x.getDb(daoConfig);
		// The third argument disables signature checking. handleIntent then delivers the response
		// carried by the launching intent to onResp.
		api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID,false);
		api.handleIntent(getIntent(), this);

		receiver = new BroadcastControl(this, this);
		// Registers for FINISH_ACTIVITY; onDestroy unregisters this same receiver.
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void clearEditContent() {

	}

	//腾讯云登录回调
	private int loginRetries = 0;

	/**
	 * IM login failure callback, used because this activity is passed as the TIMCallBack to
	 * loginIm. The counter is tested before it is incremented, so failures 1–3 retry (0→1, 1→2,
	 * 2→3) and the fourth failure opens LoginActivity. A null loginBean goes straight to the login
	 * screen.
	 */
	@Override
	public void onError(int i, String s) {
		if (loginRetries < 3 && loginBean != null) {
			LoginBusiness.loginIm(loginBean.getUser_id(), loginBean.getTim_signature(), this);
		} else {
			startActivity(LoginActivity.class, null);//登陆失败，返回登陆界面
		}
		loginRetries++;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 2 shows msg.obj as a toast and closes; 100 follows IM login; 200
			// caches one contact's portrait; 101 and 201 add that contact's nickname.
			switch (msg.what) {
				case 2:
					Toast.makeText(WXEntryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					finish();
					break;

				case 100:
					//修改腾讯云服务器头像信息
					final EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
					// Both values fall back to an empty string when the preference is missing, and
					// are then sent to the IM server as they are.
					String portrait = manager.getKDPreferenceUserInfo().getString("portrait", "");
					String nickName = manager.getKDPreferenceUserInfo().getString("user_name", "");
					//设置用户头像
					TIMFriendshipManager.getInstance().setFaceUrl(portrait, new TIMCallBack() {
						@Override
						public void onError(int i, String s) {
							System.out.println("用户端设置自己的头像失败" + i + "==" + s);
						}

						@Override
						public void onSuccess() {
							System.out.println("用户端设置自己的头像成功");

						}
					});
					//设置用户昵称
					TIMFriendshipManager.getInstance().setNickName(nickName, new TIMCallBack() {
						@Override
						public void onError(int i, String s) {
							System.out.println("用户端设置自己的昵称失败" + i + s);
						}

						@Override
						public void onSuccess() {
							System.out.println("用户端设置自己的昵称成功");
						}
					});

					//友盟推送：设置别名并打开推送
					PushAgent mPushAgent = PushAgent.getInstance(WXEntryActivity.this);
					// The push alias can be set only once a server login has stored loginBean.
					if (loginBean != null) {
						mPushAgent.addAlias(loginBean.getUser_id(), Constants.ALIAS_TYPE, new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean isSuccess, String message) {
								if (isSuccess) {
									System.out.println("添加友盟别名-=-=" + isSuccess + "-=-=-=" + message);
								}
							}
						});
					}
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

					//发送广播 通知其他界面进行finish

					Intent i = new Intent();
					// FINISHLOGIN tells other screens to close now that login has finished.
					i.setAction(Constants.FINISHLOGIN);
					sendBroadcast(i);

					//视情况而定是否去启动服务
					startService(new Intent(WXEntryActivity.this, IMService.class));


					//进行页面跳转
					startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
					// finish() does not stop this case; the loop below still runs and posts its
					// messages to this same handler.
					finish();

					//在下次登录的时候，获取全部用户的聊天头像信息
					List<TIMConversation> mListConversations = TIMManager.getInstance().getConversionList();
					// Each conversation's identifier becomes a separate 200 message, handled later
					// on the same looper.
					for (TIMConversation conversation : mListConversations){

						Message message = new Message();
						message.what = 200;
						message.obj = conversation.getIdentifer();
						handler.sendMessage(message);
					}

					break;
				case 200:
					//根据消息的合集   在获取联系人详细资料的信息，然后进行保存，放到 本地数据中，用于图片的 显示

					final String id = (String) msg.obj;
					System.out.println("保存头像图片");
					try {
						// The contact is fetched from the IM server only when no row exists for
						// this id. An existing row is just logged, so its portrait and nickname
						// are not refreshed.
						ChatBean chatBean = dbUtils.findById(ChatBean.class, id);
						if (chatBean == null) {
							TIMFriendshipManager.getInstance().searchFriend(id,new TIMValueCallBack<TIMUserProfile>() {
								@Override
								public void onError(int i, String s) {
								}

								@Override
								public void onSuccess(TIMUserProfile timUserProfile) {
									System.out.println("保存图片成功1111");
									ChatBean chatBean = new ChatBean();
									chatBean.setSpecialist_id(id);
									chatBean.setPortrait(timUserProfile.getFaceUrl());
									try {
										dbUtils.saveOrUpdate(chatBean);
										Message message = new Message();
										message.what = 101;
										message.obj = id;
										// After the portrait row is saved, message 101 with the
										// same id asks for the nickname, so the nickname is
										// written into the row that was just created.
										handler.sendMessage(message);
										System.out.println("保存图片成功2222" + timUserProfile.getFaceUrl());
									} catch (DbException e) {
										e.printStackTrace();
									}

								}
							});
						} else {
							//直接在本地数据库中进行数据读取
							System.out.println("获取的保存的数据" + chatBean.toString());

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 101:
				case 201:
					//获取好友昵称

					final String userid = (String) msg.obj;
					TIMFriendshipManager.getInstance().searchFriend(userid, new TIMValueCallBack<TIMUserProfile>() {
						@Override
						public void onError(int i, String s) {

						}

						@Override
						public void onSuccess(TIMUserProfile timUserProfile) {
							System.out.println("用户端获取好友昵称成功" + timUserProfile.getNickName());
							try {
								//获取对应用户id的数据，然后添加用户昵称信息
								ChatBean chatBean = dbUtils.findById(ChatBean.class, userid);
								chatBean.setSpecialist_id(userid);
								chatBean.setNickName(timUserProfile.getNickName());
								try {
									dbUtils.saveOrUpdate(chatBean);

								} catch (DbException e) {
									e.printStackTrace();
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					});
					break;
			}
		}
	};

	@Override
	public void onSuccess() {
		System.out.println("登录腾讯云成功");
		// MessageEvent is instantiated once the IM login has succeeded.
		MessageEvent.getInstance();
		//注册小米和华为推送
		String deviceMan = android.os.Build.MANUFACTURER;

		// Manufacturer names are compared exactly and case-sensitively, so only "Xiaomi" and
		// "HUAWEI" register vendor push.
		if (deviceMan.equals("Xiaomi")) {
			//进行小米推送注册
			if (shouldMiInit()) {
				MiPushClient.registerPush(getApplicationContext(), "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");//注册推送
			}

		} else if (deviceMan.equals("HUAWEI")) {
			//进行华为推送注册
			PushManager.requestToken(this);
		}
		//清除小米推送通知
		MiPushClient.clearNotification(getApplicationContext());

		//环境变量，获取腾讯云当前登录的环境
		System.out.println("imsdk env " + TIMManager.getInstance().getEnv());

		// The rest of post-login setup runs in the handler's case 100.
		handler.sendEmptyMessage(100);

	}

	//判断当前是否运行在主进程，用于小米推送注册
	private boolean shouldMiInit() {
		// Returns true only when a running process has this pid and its name equals the package
		// name, which is the main process. A differently named process, or one missing from the
		// list, gives false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param errorMsg   错误信息
	 * @param methodName 调用网络请求方法
	 */
	@Override
	public void onError(String errorMsg, String methodName) {
		// Failures are logged, shown and close the screen.
		System.out.println("errormsg---" + errorMsg + "--=-=--=-" + methodName);
		// obtainMessage takes a pooled message, and sendToTarget posts it to the handler, which
		// shows the toast and finishes on the main looper.
		handler.obtainMessage(2, Constants.ERROR_MESSAGE).sendToTarget();

	}

	@Override
	public void onSuccess(Object entry) {
		// The result type decides the next step: token leads to a user-info request, user leads to
		// login or binding, LoginResp leads to IM login, and CodeResp ends the binding.
		if (entry instanceof WX_accesstoken) {
			WX_accesstoken wx_accesstoken = (WX_accesstoken) entry;
			System.out.println("==-=-=-=" + wx_accesstoken.toString());
			//根据access_token获取微信用户信息
			wxEntryPresenter.getUserInfo(wx_accesstoken.getAccess_token(), wx_accesstoken.getOpenid());

		} else if (entry instanceof WXUser) {
			WXUser wxUser = (WXUser) entry;
			System.out.println("==-=-=-=111111111111" + wxUser.toString());
			// Type "setactivity" binds the WeChat unionid to the user_id already stored in
			// preferences. Any other type, or null, logs in with unionid, nickname, avatar,
			// version code as a string, and channel.
			if (QQMFApplication.qqmfApplication.getType() != null && QQMFApplication.qqmfApplication.getType().equals("setactivity")) {
				EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
				String user_id = manager.getKDPreferenceUserInfo().getString("user_id", "");
				wxEntryPresenter.bindWechat(user_id, wxUser.getUnionid());
			} else {
				//提交服务器登录
				wxEntryPresenter.login(wxUser.getUnionid(), wxUser.getNickname(), wxUser.getHeadimgurl(), SystemInfoUtils.getAppVersionCode(this) + "", AnalyticsConfig.getChannel(this));
			}


		} else if (entry instanceof LoginResp) {
			//登录   登陆成功过后 开始进行登陆腾讯云  登陆后在回调中跳转主页面
			LoginResp loginResp = (LoginResp) entry;
			System.out.println("登陆成功==" + loginResp.getUser().toString());
			// loginBean is kept for the IM retries in onError(int, String) and for the push alias
			// in handler case 100.
			loginBean = loginResp.getUser();
			//获取临时令牌，在进行登录腾讯云，所以放在最前面
			wxEntryPresenter.getALiYunSTS(loginResp.getUser().getUser_id());
			//腾讯云服务
			init(loginResp.getUser().getUser_id(), loginResp.getUser().getTim_signature());
			//腾讯云登录
			LoginBusiness.loginIm(loginResp.getUser().getUser_id(), loginResp.getUser().getTim_signature(), this);

			//友盟统计中设置用户id
			Map<String, String> loginMap = new HashMap<>();
			loginMap.put("userid", loginResp.getUser().getUser_id());
			// Records the "__login" analytics event with the user id attached.
			MobclickAgent.onEvent(this, "__login", loginMap);

		} else if (entry instanceof CodeResp){
			CodeResp codeResp = (CodeResp) entry;
			// A nonzero errcode shows the server's message; the screen closes on success and
			// failure alike.
			if (codeResp.getErrcode() != 0){
				Toast.makeText(this, codeResp.getErrmsg(), Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

}
