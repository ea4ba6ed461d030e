/*
 * Starts the app from its splash screen under Robolectric and follows one step of the start flow.
 * The splash either moves on or shows a message; if it started another activity, that activity is
 * built from the same intent. The looper then runs for about a second, and the screen's decor view
 * is rendered at 1080x1920. The render goes to screen.png, and the activity class plus all visible
 * texts go to screen.txt under target/app-start.
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import cn.talreren.qqmf.ui.personcenter.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app from its launcher, follows the start flow and writes the
 * screen it reaches (visible texts and a screenshot) under target/app-start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Activity splash = screen;
        // The splash finishing means it moved on, and a non-empty message means it stays put.
        // waitFor fails after 15 seconds.
        waitFor(() -> splash.isFinishing() || ((TextView) splash.findViewById(R.id.activity_splash_tv_message)).getText().length() > 0);
        // Only the first started activity is followed.
        android.content.Intent intent = shadowOf(splash).getNextStartedActivity();
        if (intent != null) {
            // The class is resolved from the intent's component name, so any activity can be the
            // next screen.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
        }
        // Fifty 20 ms pauses run the paused main looper for about a second, so answers and posted
        // work can arrive.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        File dir = new File("target/app-start");
        dir.mkdirs();
        View root = screen.getWindow().getDecorView();
        // An exact 1080x1920 measure and layout give the screenshot a fixed size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            // The first line names the activity shown, and the texts follow.
            texts.println(screen.getClass().getName());
            writeTexts(root, texts);
        }
        System.out.println("screen: " + screen.getClass().getName() + " -> " + dir.getAbsolutePath());
    }

    private static void writeTexts(View view, PrintWriter out) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are written as well, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), out);
            }
        }
    }
}
