package cn.talreren.qqmf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import backend.Backend;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.SplashActivity;
import cn.talreren.qqmf.util.QQMFdb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would under Robolectric, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    @Before
    public void startBackend() {
        // started inside the test, where Robolectric has set up its TLS provider (see Backend.start)
        Backend.start();
        Backend.reset();
    }

    @After
    public void dropDb() throws Exception {
        // xUtils keeps its first Application and its open database across tests: start each test empty
        x.getDb(QQMFdb.getDaoConfig()).dropDb();
        x.getDb(QQMFdb.getDaoConfig()).close();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, final Class<T> expected) {
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(from);
        Intent intent = shadow.getNextStartedActivity();
        while (intent != null && !expected.getName().equals(intent.getComponent().getClassName())) {
            intent = shadow.getNextStartedActivity();
        }
        if (intent == null) {
            fail("no " + expected.getSimpleName() + " started");
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the app on a fresh install and follows the start flow to the sign-in screen. */
    protected static LoginActivity startToSignIn() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing());
        return next(splash, LoginActivity.class);
    }

    /** The SMS code that the backend wrote to its log for this phone. */
    protected static String smsCode(final String phone) {
        final Pattern pattern = Pattern.compile("SMS " + phone + " code (\\d{6})");
        final String[] code = new String[1];
        waitFor(() -> {
            for (String line : Backend.log()) {
                Matcher m = pattern.matcher(line);
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Signs in from the app's start with phone and SMS code, as a user would, up to the main screen. */
    protected static MainActivity signIn(String phone) {
        final LoginActivity login = startToSignIn();
        type(login, R.id.activity_login_rel_et_phone, phone);
        click(login, R.id.activity_login_tv_code);
        type(login, R.id.activity_login_rel_et_code, smsCode(phone));
        click(login, R.id.activity_login_tv_phonelogin);
        waitFor(() -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A pull on the list, as the user's gesture ends: up loads the next page, down reloads. */
    @SuppressWarnings("unchecked")
    protected static void pull(View view, boolean up) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase<View> ptr = (PullToRefreshBase<View>) view;
            PullToRefreshBase.OnRefreshListener2<View> listener = (PullToRefreshBase.OnRefreshListener2<View>) f.get(ptr);
            if (up) {
                listener.onPullUpToRefresh(ptr);
            } else {
                listener.onPullDownToRefresh(ptr);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    protected static int count(String part) {
        int n = 0;
        for (String line : Backend.log()) {
            if (line.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the screen has asked for the given activity, then starts it. */
    protected static <T extends Activity> T nextWhenStarted(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, whenStarted(from, expected)).setup().get();
    }

    /** Waits until the screen has asked for the given activity; other screens asked for are dropped. */
    protected static Intent whenStarted(Activity from, Class<?> expected) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static int requests(String path, String param) {
        int n = 0;
        for (String line : Backend.log()) {
            if (line.contains(path) && line.contains(param)) {
                n++;
            }
        }
        return n;
    }

    protected static String lastRequest(String path) {
        String last = null;
        for (String line : Backend.log()) {
            if (line.contains(path)) {
                last = line;
            }
        }
        return last;
    }

    /** Forgets the screens started so far. */
    protected static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The next started screen of the given class (any screen for null). */
    protected static Intent nextIntent(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && cls != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /** The next started intent for the given screen (any screen when null); other intents are skipped. */
    protected static Intent started(Class<?> screen) {
        return nextMatching(i -> screen == null || (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())));
    }

    protected static Intent nextMatching(Predicate<Intent> match) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("no matching intent started", intent != null);
        } while (!match.test(intent));
        return intent;
    }

    /** What the replacement backend serves at the url. */
    protected static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A collection the replacement backend keeps its state in (test data only). */
    @SuppressWarnings("unchecked")
    protected static <T> T state(String field) throws Exception {
        Field f = Class.forName("backend.Store").getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(null);
    }
}
