package cn.talreren.qqmf.bridge.cache.sharePref;

import android.content.Context;

import cn.talreren.qqmf.bridge.BridgeLifeCycleListener;

/**
 * 本地存储：用户信息和系统设置两个文件
 */
public class EBSharedPrefManager implements BridgeLifeCycleListener {

    private static final String USER_INFO = "qqmf_user_info";
    private static final String TEST_SETTING = "qqmf_setting";

    private Context context;

    @Override
    public void initOnApplicationCreate(Context context) {
        this.context = context;
    }

    @Override
    public void clearOnApplicationQuit() {
    }

    public EBSharedPrefUser getKDPreferenceUserInfo() {
        return new EBSharedPrefUser(context, USER_INFO);
    }

    public EBSharedPrefSetting getKDPreferenceTestSetting() {
        return new EBSharedPrefSetting(context, TEST_SETTING);
    }
}
