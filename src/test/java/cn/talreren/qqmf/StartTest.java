/*
 * Robolectric tests of app start-up and of a failing update download. With the backend up, the
 * splash screen should save the runtime config row in the xUtils database and a token in shared
 * preferences, finish, and lead to LoginActivity. With the backend stopped, it should show
 * Constants.ERROR_MESSAGE, stay open and save no config. DownLoadService, given an apk URL that
 * points at a missing file, should post a failure notification and stop itself.
 */
package cn.talreren.qqmf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.x;

import backend.Backend;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.service.DownLoadService;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.SplashActivity;
import cn.talreren.qqmf.util.QQMFdb;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallStoresConfigAndTokenThenOpensSignIn() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The preferences bridge is looked up by its string key and cast; the token is read under
        // "qqmftoken" with "" as default, so a missing token counts as empty.
        final EBSharedPrefManager prefs = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // Both conditions must hold together, so the test does not go on if the splash finishes
        // before the token is saved.
        waitFor(() -> splash.isFinishing() && !prefs.getKDPreferenceTestSetting().getString("qqmftoken", "").isEmpty());
        next(splash, LoginActivity.class);
        Config config = x.getDb(QQMFdb.getDaoConfig()).findFirst(Config.class);
        assertEquals("http://api.qqmf.test", config.getApi_base());
        // The config must have been fetched over TLS; the backend's log line for that path starts
        // with the method prefix "TLS GET ".
        assertTrue(lastRequest("/runtime-configuration-android.json").startsWith("TLS GET "));
    }

    @Test
    public void backendDownShowsTheErrorTextAndStays() throws Exception {
        // The backend is stopped before the splash is built, so its first request already fails.
        Backend.stop();
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final TextView message = (TextView) splash.findViewById(R.id.activity_splash_tv_message);
            waitFor(() -> message.getText().length() > 0);
            assertEquals(Constants.ERROR_MESSAGE, message.getText().toString());
            assertFalse(splash.isFinishing());
            assertNull(x.getDb(QQMFdb.getDaoConfig()).findFirst(Config.class));
        } finally {
            // Restarted in finally so later tests find the backend up even when an assertion above
            // throws.
            Backend.start();
        }
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsSaysSoAndStops() {
        // External storage is reported as mounted, so the only bad input to the service is the apk
        // URL.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class)
                .putExtra("titleId", "2").putExtra("apk_url", "http://storage.example/apk/missing.apk");
        // The service is created and started once, with flags 0 and start id 1.
        final DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure text is read from the EXTRA_TEXT of the notification posted under id 0.
        assertEquals("下载失败", shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
