/*
 * Key-value store for per-user data such as login state, tokens, signature and contact details,
 * layered on BaseSharedPreference with a caller-chosen store name. Its constants are the string
 * keys callers pass when reading or writing entries.
 */
package cn.talreren.qqmf.bridge.cache.sharePref;

import android.content.Context;

import cn.talreren.qqmf.capabilities.cache.BaseSharedPreference;

/**
 * 用户相关的存储
 * Key-Value 存储器
 */
public class EBSharedPrefUser extends BaseSharedPreference {

    public EBSharedPrefUser(final Context context, final String SPName) {
        super(context, SPName);
    }

    public static final String USER_TOKEN = "user_token";                   //用户身份的唯一标识
    public static final String USER_ID = "user_id";                         //用户身份的唯一标识id
    public static final String TIM_SIGNATURE = "tim_signature";             //腾讯通信的身份的用户签名
    public static final String ISLOGIN = "islogin";                         //yes已登录        no未登录
    public static final String ISHAVESPECIALIST = "ishavespecialist";       //是否成为专家  yes  是  ，no不是
    public static final String MOBILE_PRESENT = "mobile_present";           //已经登陆的手机号
    public static final String AKSCERET = "AkSceret";
    public static final String ACID = "AcId";
    public static final String SECURITYTOKEN = "SecurityToken";
    public static final String WXUSER = "wxuser";
    public static final String WX_USER_NAME = "wx_user_name";               //当前登录用户名
    public static final String USER_NAME = "user_name";
    public static final String CITY = "city";
    public static final String PORTRAIT = "portrait";
    public static final String MOBILE = "mobile";//用户手机号码
    /**
     * The constant name USE_PHONE and its stored key user_phone differ. USER_MAILBOX, MOBILE and
     * MOBILE_PRESENT are separate entries, so each phone or mail value lives under its own key.
     */
    public static final String USE_PHONE = "user_phone";                    //消费时的手机号
    public static final String USER_MAILBOX = "user_mailbox";               //消费时的邮箱

}
