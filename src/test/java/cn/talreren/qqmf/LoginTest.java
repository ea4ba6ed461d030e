/*
 * Robolectric tests that drive the sign-in screens against an in-process backend, then check what
 * each flow leaves behind. The checks cover the stored user-info preferences, the IM login user,
 * started activities and services, toasts and the lines in Backend.log(). Most steps go through
 * the inherited helpers such as signIn, startToSignIn, type, click, smsCode and next. waitFor
 * polls for results that arrive asynchronously. Some tests change the backend's data through
 * state(...) before starting a screen, so that the screen meets a given server answer.
 */
package cn.talreren.qqmf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import com.tencent.TIMManager;

import backend.Backend;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.service.IMService;
import cn.talreren.qqmf.tenIM.DialogActivity;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.PopupActivity;
import cn.talreren.qqmf.ui.personcenter.SplashActivity;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;
import cn.talreren.qqmf.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static final String PHONE = "13800000001";

    /**
     * Fetches the shared-preference bridge by its key and casts it. The assertions read keys such
     * as "islogin", "user_id" and "mobile" from its user-info preferences.
     */
    private static EBSharedPrefManager prefs() {
        return (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
    }

    /**
     * Returns true as soon as one backend log line contains "SMS <phone> code", and false when
     * none does. Because " code" must follow the number, a different number that only shares a
     * prefix does not match.
     */
    private static boolean smsSent(String phone) {
        for (String line : Backend.log()) {
            if (line.contains("SMS " + phone + " code")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signInWithPhoneAndSmsCodeOpensTheMainScreen() {
        signIn(PHONE);
        EBSharedPrefManager prefs = prefs();
        assertTrue(prefs.getKDPreferenceUserInfo().getBoolean("islogin", false));
        assertEquals("100001", prefs.getKDPreferenceUserInfo().getString("user_id", ""));
        assertEquals(PHONE, prefs.getKDPreferenceUserInfo().getString("mobile", ""));
        // The AcId is stored later than the sign-in flags, so the test polls for its "STS." prefix
        // instead of asserting it at once.
        waitFor(() -> prefs.getKDPreferenceUserInfo().getString("AcId", "").startsWith("STS."));
        assertFalse(prefs.getKDPreferenceUserInfo().getString("SecurityToken", "").isEmpty());
        assertEquals("100001", TIMManager.getInstance().getLoginUser());
        // getNextStartedService takes the first queued service start. The sign-in is expected to
        // have queued IMService first.
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IMService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void smsCodeRequestStartsTheCountdown() {
        LoginActivity login = startToSignIn();
        type(login, R.id.activity_login_rel_et_phone, PHONE);
        click(login, R.id.activity_login_tv_code);
        // The returned code is not used here. Only the request reaching the backend matters.
        smsCode(PHONE);
        TextView code = (TextView) login.findViewById(R.id.activity_login_tv_code);
        // The label must be digits followed by 秒后重发, e.g. "59秒后重发". The first argument puts the
        // actual text into the failure message.
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d+秒后重发"));
        assertFalse(code.isEnabled());
    }

    @Test
    public void badInputAndNoNetworkShowToastsAndSendNothing() {
        LoginActivity login = startToSignIn();
        // The checks run in order: an empty number, then a seven-digit number, then a valid number
        // with no code. Each step shows its own toast.
        click(login, R.id.activity_login_tv_code);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.activity_login_rel_et_phone, "1380000");
        click(login, R.id.activity_login_tv_code);
        assertEquals("请输入正确的手机号", lastToast());
        type(login, R.id.activity_login_rel_et_phone, PHONE);
        click(login, R.id.activity_login_tv_phonelogin);
        assertEquals("请输入验证码", lastToast());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the code request stops before
        // the countdown starts and before any SMS is logged.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.activity_login_tv_code);
        assertEquals("当前无网络", lastToast());
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.activity_login_tv_code)).getText().toString());
        assertFalse(smsSent(PHONE));
    }

    @Test
    public void wrongCodeShowsTheBackendsMessageStoresNothingAndTheRightCodeSignsIn() {
        final LoginActivity login = startToSignIn();
        type(login, R.id.activity_login_rel_et_phone, PHONE);
        click(login, R.id.activity_login_tv_code);
        String code = smsCode(PHONE);
        // Picks a code that is sure to differ from the real one: "111111" if the backend sent
        // "000000", otherwise "000000".
        type(login, R.id.activity_login_rel_et_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.activity_login_tv_phonelogin);
        waitFor(() -> "输入的验证码不正确".equals(lastToast()));
        assertFalse(login.isFinishing());
        // No screen was started and nothing was stored, so a refused code leaves the user signed
        // out on the same screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getKDPreferenceUserInfo().getBoolean("islogin", false));
        assertEquals("", prefs().getKDPreferenceUserInfo().getString("user_id", ""));

        // The same screen stays usable: typing the right code over the wrong one signs in.
        // Finishing the screen is awaited before the started MainActivity is checked.
        type(login, R.id.activity_login_rel_et_code, code);
        click(login, R.id.activity_login_tv_phonelogin);
        waitFor(() -> login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void guestSignInOpensTheMainScreen() {
        final LoginActivity login = startToSignIn();
        click(login, R.id.activity_login_linear_people);
        waitFor(() -> login.isFinishing());
        next(login, MainActivity.class);
        assertTrue(prefs().getKDPreferenceUserInfo().getBoolean("islogin", false));
        // A guest gets the same backend user id, "100001", as a phone sign-in.
        assertEquals("100001", prefs().getKDPreferenceUserInfo().getString("user_id", ""));
        assertEquals("100001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void weChatSignInWithoutWeChatSignsNothingInAndTheTokenFailureClosesTheEntry() throws Exception {
        final LoginActivity login = startToSignIn();
        click(login, R.id.activity_login_linear_login);
        // The click records "login" as the WeChat entry's purpose, but no screen opens and the
        // sign-in screen stays.
        assertEquals("login", Constants.toWXEntry);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // System.out is swapped for a buffer so that the entry screen's printed output can be
        // checked. The finally block restores the real stream and echoes what was captured.
        PrintStream out = System.out;
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            // Extras the entry screen reads as an authorisation response: command type 1, error
            // code 0 and an authorisation code. The backend then refuses to exchange the code for
            // a token.
            Intent resp = new Intent(login, WXEntryActivity.class)
                    .putExtra("_wxapi_command_type", 1)
                    .putExtra("_wxapi_baseresp_errcode", 0)
                    .putExtra("_wxapi_sendauth_resp_token", "somecode");
            final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get();
            waitFor(() -> entry.isFinishing());
            // The captured bytes are decoded as UTF-8 before the printed "errormsg---" line is
            // looked for.
            assertTrue(seen.toString("UTF-8").contains("errormsg---"));
            assertEquals(Constants.ERROR_MESSAGE, lastToast());
            assertNull(shadowOf(entry).getNextStartedActivity());
        } finally {
            System.setOut(out);
            out.print(seen);
        }
        assertFalse(prefs().getKDPreferenceUserInfo().getBoolean("islogin", false));
    }

    @Test
    public void qqSignInIsCancelledAndTheScreenStaysUsable() {
        final LoginActivity login = startToSignIn();
        click(login, R.id.activity_login_linear_qq);
        // Runs the pending main-looper work so the cancelled QQ attempt settles before the screen
        // is checked. The SMS request afterwards proves the screen still works.
        idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.activity_login_rel_et_phone, PHONE);
        click(login, R.id.activity_login_tv_code);
        smsCode(PHONE);
    }

    @Test
    public void userAgreementOpensTheEulaPage() {
        LoginActivity login = startToSignIn();
        click(login, R.id.activity_login_tv_webview);
        WebViewActivity web = next(login, WebViewActivity.class);
        assertEquals("http://api.qqmf.test/pages/eula", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void forcedOfflineClosesTheScreensAndLeadsBackToSignIn() {
        final MainActivity main = signIn(PHONE);
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IMService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is used to create
        // IMService here. Its onCreate must run before the forced-offline event can reach the
        // screens.
        Robolectric.buildService(IMService.class, service).create();

        TIMManager.getInstance().forceOffline();
        waitFor(() -> main.isFinishing());
        DialogActivity dialog = next(main, DialogActivity.class);
        // With true as the default, this passes only if "islogin" was stored explicitly as false.
        assertFalse(prefs().getKDPreferenceUserInfo().getBoolean("islogin", true));
        click(dialog, R.id.activity_dialog_tv_login);
        assertTrue(dialog.isFinishing());
        next(dialog, LoginActivity.class);
    }

    @Test
    public void guideBroadcastOpensTheHelpPopupAndCloseGuideDropsIt() throws Exception {
        signIn(PHONE);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(IMService.class, shadowOf(app).getNextStartedService()).create();
        // The first broadcast with relative "1001" is allowed to time out, so its popup's intent
        // is built into an activity.
        app.sendBroadcast(new Intent(Constants.DIALOG_GUIDE).putExtra("relative", "1001"));
        guideTimerTicks();
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, started(PopupActivity.class)).setup().get();
        assertEquals("使用帮助", text(popup, R.id.tv_title));
        assertTrue(popup.findViewById(R.id.tv_title).isShown());

        app.sendBroadcast(new Intent(Constants.DIALOG_GUIDE).putExtra("relative", "1001"));
        // CLOSE_GUIDE sent right after a second guide broadcast cancels it: after the same wait,
        // no activity is started.
        app.sendBroadcast(new Intent(Constants.CLOSE_GUIDE));
        guideTimerTicks();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The guide timer compares wall-clock times: the broadcasts arrive, more than a second passes, its ticks run. */
    private static void guideTimerTicks() throws InterruptedException {
        // Delivers the broadcasts, waits 1.1 s of real time so that the wall-clock comparison
        // passes, then advances the main looper by 3 s so that the posted ticks run.
        idle();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void startWithARefusedTokenClearsTheSignInAndOpensSignIn() throws Exception {
        signIn(PHONE);
        // Replaces the signed-in user's token in the backend data with "revoked", so the next
        // start meets a refused token.
        this.<Map<String, JsonObject>>state("users").get("100001").addProperty("token", "revoked");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing());
        next(splash, LoginActivity.class);
        // The default true again requires "islogin" to be stored as false, not merely removed.
        assertFalse(prefs().getKDPreferenceUserInfo().getBoolean("islogin", true));
    }
}
