package cn.talreren.qqmf;

import org.junit.Test;

import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;

import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void signInWithPhoneAndSmsCodeOpensTheMainScreen() {
        signIn("13800000001");
        EBSharedPrefManager prefs = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        assertTrue(prefs.getKDPreferenceUserInfo().getBoolean("islogin", false));
    }
}
