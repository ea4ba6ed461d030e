/*
 * Holds the shared server base address and the request addresses used against it. Three constants
 * are complete https addresses, while every other path starts with "/" and has no host, so it only
 * works once joined to SERVER. SERVER starts as an empty string, so a path joined before setSERVER
 * runs has no host at all. Some paths end in "/" (CONSULTANTINFO, SPECIALISTINFO, VOICESHAREINFO,
 * VOICEINFO, ENQUIRY, BARGAININFO), so text appended directly to them becomes a separate trailing
 * path segment.
 */
package cn.talreren.qqmf.constant;

public class URLUtil {


    /**
     * Public and non-final, so it can be assigned directly as well as through setSERVER. Either
     * way there is one static value read by every caller in the process, and it stays empty until
     * something assigns it.
     */
    public static String SERVER = "";

    /**
     * Returns whatever was last stored. That is the empty string if nothing has been set yet, or
     * null if setSERVER was given null.
     */
    public static String getSERVER() {
        return SERVER;
    }

    public static void setSERVER(String SERVER) {
        // The parameter has the same name as the field, so the class-qualified target is required
        // here; a bare SERVER = SERVER would only reassign the parameter and leave the shared
        // field unchanged.
        URLUtil.SERVER = SERVER;
    }


    /*
   请求应用市场SERVER地址
    */
    public static final String VERSION = "https://config-storage.example/runtime-configuration-android.json";

    /*
请求应用配置地址
 */

    public static final String CONFIG = "https://app.backend.example/bk/app/config";


    /*
   请求阿里云STS
    */
    public static final String ALIYUNSTS = "https://uat.backend.example/api/app/security/sts_authorisation";

    /*
    请求SERVER获取TOKEN的地址
     */
    public static final String QQMFTOKEN = "/secure/auth/access_token";

    /*
    请求SERVER获取广告地址
     */
    public static final String ADVERTISEMENT = "/app/ads/get";


    /*
    SERVER用户注册登录URL
     */
    public static final String USER_GUEST_LOGIN = "/app/user/guest";
    /**
     * This path and USER_GUEST_LOGIN are separate endpoints under /app/user. Joined to a base with
     * no trailing slash it gives base + "/app/user/signin"; a base that ends in "/" would produce
     * a double slash, because no code here normalises the join.
     */
    public static final String USER_LOGIN = "/app/user/signin";

    /*
    SERVER更新用户地理位置
     */
    public static final String USERGEOLOC = "/app/user/geoloc";

    /*
    SERVER获取Spec
     */
    public static final String SPECIALIST = "/app/user/specialist";

    /*
    SERVER获取城市列表的URL
     */
    public static final String CITIES = "/app/config/cities";

    /*
    语音主体列表
     */
    public static final String VOICELIST = "/app/voice/get";

    /**
     * 语音主体详情
     */
    public static final String VOICEDETAIL = "/app/voice/detail";

    /**
     * 语音like
     */
    public static final String VOICELIKE = "/app/voice/like";

    /**
     * 推荐语音主题
     */
    public static final String VOICERECOMMEND = "/app/voice/recommend";

    /**
     * 请求voice主题评论信息
     */
    public static final String VOICEREVIEWS = "/app/voice/reviews";


    /**
     * 请求voice主题点赞信息
     */
    public static final String VOICELIKED = "/app/voice/liked";


    /*
    语音dislike
    */
    public static final String VOICEDISLIKE = "/app/voice/dislike";

    /**
     * 获得所有语音主题数
     */
    public static final String VOICECOUNT = "/app/voice/count";

    /**
     * 购买语音主题
     */
    public static final String VOICEORDER = "/app/voice/buy";

    /*
     搜索话题接口
      */
    public static final String SEARCHTOPIC = "/app/voice/search";

    /**
     * SERVER获取专家列表的URL
     */
    public static final String CONSULTANTLIST = "/app/specialist";


    /*
   SERVER获取专家推荐内容的URL
    */
    public static final String SPECIALISTRECOMMEND = "/app/specialist/recommend";
    /*
   SERVER获取专家信息内容的URL
    */
    public static final String CONSULTANTINFO = "/app/specialist/id/";

    /**
     * 话题主题推荐顾问
     */
    public static final String TOPICSELECTION = "/app/voice/selection";

    /*
    SERVER搜索专家列表的URL
     */
    public static final String SEARCHSPECIALIST = "/app/specialist/search";

    /*
     获取IMSession接口
      */
    public static final String SEARCHIMSESSION = "/app/imsession/get";


    /*
    SERVER分享专家信息内容的URL
     */
    public static final String SPECIALISTINFO = "/page/specialist/share/";

    /*
    SERVER获取评论的URL
    */
    public static final String REVIEWGET = "/app/review/get";

    /*
    语音服务点赞功能
    */
    public static final String REVIEWLIKE = "/app/review/like";

    /*
    语音服务踩功能
    */
    public static final String REVIEWDISLIKE = "/app/review/dislike";


    /*
    发送评价的URL
    */
    public static final String SENDEVALUATE = "/app/review/create";


    /*
    获取分享语音主题的信息
    */
    public static final String VOICESHAREINFO = "/page/voice/share/";


    /*
    获取回顾主题的信息
    */
    public static final String VOICEINFO = "/page/voice/reviews/";


    /*
    SERVER创建IMSession的URL
     */
    public static final String CREATEORDER = "/app/imsession/create";

    /*
    结束Session的URL
     */
    public static final String SESSIONEND = "/app/imsession/cancel";


    /*
    SERVER收藏的URL
     */
    public static final String FAVOURITE = "/app/favourite";
    /**
     * ADDCOLLECTION, REMOVECOLLECTION and ISFAVOURITE each add one segment to the FAVOURITE path.
     * They are written out as independent literals, though, so editing FAVOURITE does not move
     * them, and each must be changed by hand to stay consistent.
     */
    public static final String ADDCOLLECTION = "/app/favourite/add";
    public static final String REMOVECOLLECTION = "/app/favourite/remove";
    public static final String ISFAVOURITE = "/app/favourite/has";

    /*
    发送验证码URL
     */
    public static final String SEND_SMSCODE = "/app/security/send_smscode";

    /*
    绑定手机号码或邮箱URL
     */
    public static final String RESET_MOBILEOREMAIL = "/app/account/bind";


    /*
    发送邮箱验证码URL
     */
    public static final String SENDEMAILCODE = "/app/security/send_emailcode";


    /*
    获取报价单参数
    */
    public static final String ENQUIRY = "/page/bargain/enquiry/";

    /*
    获取报价列表参数
    */
    public static final String GETORDERLIST = "/app/bargain/search";

    /*
    获取报价单详细信息参数
    */
    public static final String BARGAININFO = "/page/bargain/timeline_user/";

    /**
     * 获取报价单数量信息
     */
    public static final String BARGAINUNREAD = "/app/bargain/unread";

    /*
    订单签字参数
    */
    public static final String CONFIRMORDER = "/app/bargain/sign_contract";

    /*
    获取支付参数
    */
    public static final String ORDERPREPAY = "/app/order/prepay";


    /*
    购买
    */
    public static final String PURCHASE = "/app/transaction/purchase";

    /*
    获取消息未读数参数
    */
    public static final String NOTIFICATIONUNREAD = "/app/notification/unread";


    /*
    请求消息记录列表
    */
    public static final String NOTIFICATION = "/app/notification";


    /*
    获取账户信息URL
     */
    public static final String MYACCOUNT = "/app/account/get";

    /*
    提交反馈URL
     */
    public static final String FEEDBACK = "/app/user/feedback";


    /*
    SERVER获取优惠券URL
    */
    public static final String VOUCHERS = "/app/user/vouchers";


    /*
    SERVER获取我的钱包URL
    */
    public static final String WALLET = "/app/transaction/wallet";

    /*
    指派专家URL
    */
    public static final String ASSIGN = "/app/specialist/assign";

    /*
    上传IMEI日志
    */
    public static final String LOG_IMEI = "/app/user/log_imei";

    /*
   专业顾问
*/
    public static final String PROFESSIONAL_LIST = "/app/specialist/professional_list";


}
