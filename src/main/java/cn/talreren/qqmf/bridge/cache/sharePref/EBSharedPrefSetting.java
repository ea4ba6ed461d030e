/*
 * Key-value store for app-wide settings, layered on BaseSharedPreference with a caller-chosen
 * store name; its two constants are the keys for the chat sound and vibration reminders.
 */
package cn.talreren.qqmf.bridge.cache.sharePref;

import android.content.Context;

import cn.talreren.qqmf.capabilities.cache.BaseSharedPreference;

/**
 * 系统参数共有数据
 * Key-Value 存储器
 */
public class EBSharedPrefSetting extends BaseSharedPreference {

    public EBSharedPrefSetting(Context context, String SPName) {
        super(context, SPName);
    }

    public static final String SOUND_REMINDER = "sound_reminder";      //聊天声音提醒
    public static final String VIBRATION_REMINDER = "vibration_reminder";      //聊天震动提醒

}
