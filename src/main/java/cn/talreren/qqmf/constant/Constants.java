/*
 * Central holder of application-wide values: third-party login and push settings, server return
 * codes, and the string codes for order, voucher, payment, trade, chat-session, specialist,
 * account-type and bargain states, plus tags used to name events. Nearly everything is a static
 * final compared against server data. QQAPPID, APP_ID, APP_SECRET, wxUser, toWXEntry and SECRET
 * are plain statics, so any code can reassign them at runtime.
 */
package cn.talreren.qqmf.constant;

import cn.talreren.qqmf.bean.home.WXUser;

public class Constants {

    public static String QQAPPID = "YOUR_QQ_APP_ID";

    public static String APP_ID = "YOUR_APP_ID";

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static String APP_SECRET = "YOUR_APP_SECRET";

    public static final String PARTNER_ID = "YOUR_PARTNER_ID";

    /**
     * One comma-separated scope list with no spaces, joined from literals at compile time; adding
     * a scope means adding a comma at the join.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * One shared mutable WXUser built when the class is initialised; because the field is not
     * final, reassigning it leaves earlier holders of the old object unaffected.
     */
    public static WXUser wxUser = new WXUser();

    /**小米推送id&key*/
    public static final String XIAOMIID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMIKEY = "YOUR_XIAOMI_APP_KEY";

    /**返回码*/
    public static final int ERRCODE_0 = 0; //注册账户成功
    public static final int ERRCODE_1 = 1; //该手机账户已存在
    public static final int ERRCODE_2 = 2; //该邮箱账户已存在
    public static final int ERRCODE_3 = 3; //该微信账户已绑定
    public static final int ERRCODE_100000 = 100000; //手机号码输入有误
    public static final int ERRCODE_100001 = 100001; //邮箱格式不对
    public static final int ERRCODE_100002 = 100002; //账密同时为空
    public static final int ERRCODE_100003 = 100003; //登录密码为空
    public static final int ERRCODE_100004 = 100004; //输入登录密码长度不对
    public static final int ERRCODE_100005 = 100005; //输入手机号码为空
    public static final int ERRCODE_100006 = 100006; //账户验证码为空
    public static final int ERRCODE_100007 = 100007; //账户验证码长度不对
    public static final int ERRCODE_100008 = 100008; //用户手机号码错误
    public static final int ERRCODE_100009 = 100009; //推荐人电话号码无效
    public static final int ERRCODE_100010 = 100010; //推荐人手机号码和用户手机号码一致
    public static final int ERRCODE_100011 = 100011; //密码为空
    public static final int ERRCODE_100013 = 100013; //密码和确认密码不一样
    public static final int ERRCODE_100014 = 100014; //密码不能为自己的手机号
    public static final int ERRCODE_101001 = 101001; //根据code值获取用户手机号码失败
    public static final int ERRCODE_101002 = 101002; //没有找到该账户
    public static final int ERRCODE_101003 = 101003; //账号或验证码错误
    public static final int ERRCODE_101004 = 101004; //需要输入验证码
    public static final int ERRCODE_101005 = 101005; //输入的验证码不正确
    public static final int ERRCODE_101006 = 101006; //账号存在，验证码发送失败
    public static final int ERRCODE_101007 = 101007; //账号存在，请求数据失败
    public static final int ERRCODE_101009 = 101009; //账号密码不正确
    public static final int ERRCODE_101010 = 101010; //没有获得user_id
    public static final int ERRCODE_101011 = 101011; //sina微博openID返回为空
    public static final int ERRCODE_102001 = 102001; //没有get到开发者的appKey
    public static final int ERRCODE_102002 = 102002; //没有get到开发者的appSecert 
    public static final int ERRCODE_102003 = 102003; //没有get到CALLBACK地址
    public static final int ERRCODE_102004 = 102004; //输入验证码不对 
    public static final int ERRCODE_102005 = 102005; //直接跳转微信第三方登录，成功后，开发者服务器的openid字段为空
    public static final int ERRCODE_102006 = 102006; //微博第三方账号为首次登录
    public static final int ERRCODE_102007 = 102007; //微信第三方账号为首次登录
    public static final int ERRCODE_102008 = 102008; //QQ第三方账号为首次登录
    public static final int ERRCODE_103001 = 103001; //短信发送失败
    public static final int ERRCODE_103002 = 103002; //session不可再次验证
    public static final int ERRCODE_104001 = 104001; //没有获取用户全部信息
    public static final int ERRCODE_104002 = 104002; //没有同时获取用户的address信息和profile信息
    /**
     * 104003 has the same description as 104002, so only the number tells them apart.
     */
    public static final int ERRCODE_104003 = 104003; //没有同时获取用户的address信息和profile信息 
    public static final int ERRCODE_104004 = 104004; //获取CRM数据失败
    public static final int ERRCODE_105001 = 105001; //KEY有误
    public static final int ERRCODE_105002 = 105002; //KEY的值为空
    public static final int ERRCODE_105003 = 105003; //KEY的值null white card
    public static final int ERRCODE_105004 = 105004; //USER_TOKEN不一致
    public static final int ERRCODE_105005 = 105005; //Key关联账户为空
    public static final int ERRCODE_106001 = 106001; //已经注册过  只能走登录流程
    public static final int ERRCODE_107001 = 107001; //没有创建session

    /**订单状态*/
    public static final String ORDER_STATE_UNPAID = "0";
    public static final String ORDER_STATE_PAID = "1";
    public static final String ORDER_STATE_EXPIRED = "2";
    public static final String ORDER_STATE_CLOSED = "3";
    public static final String ORDER_STATE_CANCELLED = "4";

    /**VOUCHER_STATE*/
    public static final String VOUCHER_STATE_ACTIVE = "0";
    public static final String VOUCHER_STATE_USED = "1";
    public static final String VOUCHER_STATE_EXPIRED = "2";

    /**VOUCHER_TYPE*/
    public static final String VOUCHER_TYPE_CASH = "1";
    public static final String VOUCHER_TYPE_FREE = "2";

    /**paymnet_gateway*/
    public static final String PAYMENT_GATEWAY_WALLET = "1";
    public static final String PAYMENT_GATEWAY_ALIPAY = "2";
    public static final String PAYMENT_GATEWAY_WXPAY = "3";
    public static final String PAYMENT_GATEWAY_VOUCHER = "100";

    /**trade_type*/
    public static final String TRADE_PAY_CONSULTING_FEE = "1";
    public static final String TRADE_REC_CONSULTING_FEE = "2";
    public static final String TRADE_CASH_BACK = "4";
    public static final String TRADE_CASH_OUT = "5";

    /**ims_session*/
    public static final String IMS_SESSION_STATE_UNPAID = "0";
    public static final String IMS_SESSION_STATE_ACTIVE = "1";
    public static final String IMS_SESSION_STATE_CLOSED = "2";
    public static final String IMS_SESSION_STATE_CANCELLED = "3";

    /**专家类型*/
    public final static String SPECIALIST_CATEGORY_RESERVED = "0";  //待定专家类型
    public final static String SPECIALIST_CATEGORY_CONSULTANT = "1";//小秘

    public final static String SPECIALIST_CATEGORY_PROFESSIONAL = "2";//专家

    /**登录方式*/
    public static final String ACCOUNT_TYPE_MOBILE = "1";           //手机号
    public static final String ACCOUNT_TYPE_EMAIL = "2";            //邮箱
    public static final String ACCOUNT_TYPE_WECHAT = "31";          //微信
    public static final String ACCOUNT_TYPE_SINA_WEIBO = "33";
    public static final String ACCOUNT_TYPE_QQ = "32";
    public static final String ACCOUNT_TYPE_ALIPAY = "34";


    public final static String ALIAS_TYPE = "uuid";

    public static final int NUM0 = 0; //0
    public static final int NUM1 = 1; //1
    public static final int NUM2 = 2; //2
    public static final int NUM3 = 3; //3
    public static final int NUM4 = 4; //4

    /**承诺书协商状态 */
    public final static String BARGAIN_STATE_UNSIGNED	        = "1";
    public final static String BARGAIN_STATE_SIGNED               = "2";
    public final static String BARGAIN_STATE_PRICE_UNCONFIRMED	    = "3";
    public final static String BARGAIN_STATE_PRICE_CONFIRMED	        = "4";
    public final static String BARGAIN_STATE_NEGOTIATING          = "5";
    public final static String BARGAIN_STATE_NEGOTIATION_FINISHED	= "6";
    public final static String BARGAIN_STATE_RESULT_UNCONFIRMED	= "7";
    public final static String BARGAIN_STATE_RESULT_CONFIRMED     = "8";
    public final static String BARGAIN_STATE_SERVICE_FEE_UNPAID   = "9";
    public final static String BARGAIN_STATE_SERVIC_FEE_PAID      = "10";
    public final static String BARGAIN_STATE_FINISHED             = "11";

    /**IMS消息枚举*/
    public final static String CREATEBARGAIN= "qm://create.bargain.act";
    public final static String WALLETACT= "qm://open.wallet.act";
    public final static String CLOSESESSION="qm://close.session.im";
    public final static String NOTIFYSESSION="qm://notify.session.im";

    /**反馈*/
    public final static String ERROR_MESSAGE = "请求失败，请稍后再试";
    /**
     * Six-character success and failure suffixes, held as strings so they compare as text rather
     * than as numbers.
     */
    public final static String SUCESS_CODE_END="000000";
    public final static String FAILED_CODE_END="000001";
    /**
     * Not final and not initialised, so it is null until some code assigns it.
     */
    public static  String toWXEntry;
    /**TIM强制下线***/
    public final static String ONFORCEOFFlINE="ONFORCEOFFlINE";
    /**关闭引导页**/
    public static final String CLOSE_GUIDE="CLOSE_GUIDE";
    /**关闭弹窗***/
    public static final String DIALOG_GUIDE="DIALOG_GUIDE";

    /**完成注册页面*/
    public static final String FINISHLOGIN="FINISHLOGIN";
    /**案子结束弹窗*/
    public static final String ENDTEXT="ENDTEXT";

    /**
     * Each of these tags is a string equal to its own constant name.
     */
    public static final String FINIDIMISS="FINIDIMISS";
    public static final String FINISHPAYMENTACTIVITY="FINISHPAYMENTACTIVITY";
    public static final String FINISHVOICEPAYACTIVITY="FINISHVOICEPAYACTIVITY";
    
     /**
      * Not final, so, like APP_SECRET, it can be replaced at runtime.
      */
     public static String SECRET="YOUR_SECRET";
}
