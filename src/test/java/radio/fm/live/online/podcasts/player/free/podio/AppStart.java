package radio.fm.live.online.podcasts.player.free.podio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app as Android would, with the backend replacement up (started by
 * server.ServerListener before the application object is created). It resolves the launcher activity from the
 * manifest, lets Robolectric create it with the real application class, runs the main looper, and
 * follows each activity the app starts to the next, printing each screen's class and visible texts and
 * saving a screenshot under target/screens/. It does the host's part only, and the user's taps: when a
 * screen waits for the user, it presses the next view named in the system property start.taps (view id
 * names, comma-separated; default: the first run's guide "next" three times, the offer's back and its
 * dialog's close, the picks' done).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final int MAX_SCREENS = 10;
    private static final Duration WAIT = Duration.ofSeconds(15);
    private static final Duration STEP = Duration.ofMillis(500);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        java.util.Deque<String> taps = new java.util.ArrayDeque<>(java.util.Arrays.asList(System.getProperty(
                "start.taps", "bottom,bottom,bottom,back,close_button,recommend_skip").split(",")));
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            boolean reported = false;
            while (intent == null) {
                // timers on real threads (the splash's progress) run in real time, the looper in virtual time
                for (Duration waited = Duration.ZERO; intent == null && waited.compareTo(WAIT) < 0;
                        waited = waited.plus(STEP)) {
                    shadowOf(Looper.getMainLooper()).idleFor(STEP);
                    Thread.sleep(STEP.toMillis() / 5);
                    intent = shadowOf(activity).getNextStartedActivity();
                    if (intent == null) intent = shadowOf(app).getNextStartedActivity();
                }
                if (intent != null) break;
                if (!reported) {
                    report(screen, activity, dir);
                    reported = true;
                }
                if (taps.isEmpty() || !tap(activity, taps.poll())) break;
            }
            if (!reported) report(screen, activity, dir);
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  -> leaves the app: " + intent);
                intent = null;
            }
        }
    }

    /** Presses the view with the given id name on the activity's window, or else on its latest dialog. */
    private static boolean tap(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
        if (view == null) {
            System.out.println("  waits for the user (no view '" + idName + "' to tap)");
            return false;
        }
        System.out.println("  tap: " + idName);
        view.performClick();
        return true;
    }

    private static void report(int screen, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("  texts: " + texts);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
