/*
 * Starts the local test server and asks the download manager singleton to fetch a WAV file into a
 * temporary file with a final target. It then polls the main looper until the listener reports
 * back. The listener writes either the finished file or a marker file into one shared reference.
 * The marker's name carries the failure message, so a failed download surfaces as a path mismatch
 * that shows the message.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.TestServer;

/** An episode's audio from the backend lands in the final file; the temporary file is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Test
    public void audioIsDownloadedToTheFinalFile() throws Exception {
        String url = TestServer.start() + "/files/audio/100101.wav";
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dm");
        // Both the temporary and the target file need an existing parent folder; the result is
        // ignored because the folder may already exist.
        dir.mkdirs();
        File tmp = new File(dir, "tem_100101.tmp");
        File target = new File(dir, "Episode.mp3");
        AtomicReference<File> done = new AtomicReference<>();
        DownloadManager.getInstance().download(url, tmp, target, new DownloadManager.DownloadListener() {
            public void onInit(String u, int total, int progress) { }
            public void onProgress(String u, int total, int progress) { }
            public void onSuccess(String u, File file) { done.set(file); }
            public void onFail(String u, String message) { done.set(new File("failed: " + message)); }
        });
        // Up to 500 rounds of about 10 ms each, roughly five seconds. Each round runs main-looper
        // tasks so callbacks posted there reach the listener, and the sleep lets background work
        // advance.
        for (int i = 0; i < 500 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(target.getAbsolutePath(), done.get().getAbsolutePath());
        // A canonical WAV header alone is 44 bytes, so the file must hold audio data past it.
        assertTrue(target.length() > 44);
        assertFalse(tmp.exists());
    }
}
