package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.download.TaskExecutor;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.MediaDatabase;

/** The steps the screen tests share: hosting a fragment, waiting, reading a screen, ending the process's database. */
public final class Screens {
    private static Activity shown;

    private Screens() {
    }

    /** Hosts one of the app's fragments, as a tab page would. */
    public static class Host extends AppCompatActivity {
        public static Fragment next;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_simple_content);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, next).commitNow();
            }
        }
    }

    /** Runs the main looper (its clock too) while real threads (timers, the database, HTTP) catch up. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; shown: " + (shown == null ? "" : texts(shown)));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        await(() -> done.getAsBoolean());
    }

    /** The texts of the visible text views. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    public static boolean shows(Activity activity, String text) {
        shown = activity;
        return texts(activity).contains(text);
    }

    public static Host host(Fragment fragment) {
        Host.next = fragment;
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Opens a screen the way the app does: through its opener, called from a hosted fragment. */
    public static <T extends Activity> T open(Class<T> screen, Consumer<Fragment> opener) {
        Fragment from = new Fragment();
        Host host = host(from);
        opener.accept(from);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An episode whose audio the backend replacement serves, known to the media player as lasting the given time. */
    public static MediaItem episode(String id, int millis) throws Exception {
        MediaItem item = new MediaItem();
        item.mediaId = id;
        item.title = "Episode " + id;
        item.mediaType = MediaItem.TYPE_PODCAST;
        item.addUrl(TestServer.start() + "/files/audio/" + id + ".wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getUrls().get(0)), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return item;
    }

    /** Waits until the app's background executor (database reads and writes, file work) has run its tasks. */
    public static void settle() throws Exception {
        Field executor = TaskExecutor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(TaskExecutor.getInstance());
        for (int i = 0; i < 250 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) Thread.sleep(20);
    }

    /** The process would end here (a test's sandbox closes its files); the next use opens radio.db again. */
    public static void reopenDatabase() throws Exception {
        settle(); // the app's writes finish first
        Field instance = MediaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        MediaDatabase db = (MediaDatabase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }
}
