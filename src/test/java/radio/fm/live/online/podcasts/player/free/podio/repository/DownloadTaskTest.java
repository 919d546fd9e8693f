/*
 * Downloads episodes through DownloadTaskManager into the download target directory and checks the
 * files, the stored paths and the downloads list. Before and after each test the database is
 * replaced and the manager's repository field is nulled, so the manager reads its tasks from the
 * new database. The tests cover a download followed by removal of the file, playing a finished
 * download from the downloads screen, and two episodes with one title keeping separate files.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import app.fragment.DownloadFragment;
import radio.fm.live.online.podcasts.player.free.podio.R;
import server.Screens;

/** An episode from the backend is downloaded to filesDir/dm, then its deletion removes the file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, idling the main looper each time so posted state changes run,
        // then asserts the condition.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Running both before and after keeps one test's tasks and database out of the next.
     */
    @Before
    @After
    public void closeDatabase() throws Exception {
        PlaybackTest.freshDatabase();
        java.lang.reflect.Field tasks = DownloadTaskManager.class.getDeclaredField("downloadListRepository");
        tasks.setAccessible(true); // the manager reads its tasks from the next database, as after a restart
        tasks.set(DownloadTaskManager.getInstance(), null);
    }

    @Test
    public void episodeDownloadsToAFileAndIsDeleted() throws Exception {
        MediaItem item = Screens.episode("100101", 120_000);
        // The download is fetched from item.url, so it is set to the episode's first URL.
        item.url = item.getUrls().get(0);
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        manager.setup(RuntimeEnvironment.getApplication());
        Screens.settle(); // the stored tasks are loaded before this one starts
        // Switching the state of an item that is not downloaded starts its download.
        manager.switchDownloadState(item);
        runUntil(() -> manager.getDownloadState(item) == DownloadTaskManager.STATE_COMPLETED);

        // The expected file is the title plus ".mp3" in the target directory, and
        // getDownloadedPath must return that same path.
        item.file = new File(manager.getDownloadTargetDir(RuntimeEnvironment.getApplication()), "Episode 100101.mp3").getAbsolutePath();
        String path = manager.getDownloadedPath(item);
        assertEquals(item.file, path);
        assertTrue(new File(path).length() > 44);

        // Marked completed so removeTask treats it as a finished download and deletes its file.
        item.downloadState = DownloadTaskManager.STATE_COMPLETED;
        manager.removeTask(item);
        // Deletion finishes after removeTask returns, so the test polls until the file is gone.
        runUntil(() -> !new File(path).exists());
        assertEquals(DownloadTaskManager.STATE_NONE, manager.getDownloadState(item));
        assertFalse(new File(path).exists());
    }

    @Test
    public void downloadedEpisodePlaysItsFileFromTheDownloadsList() throws Exception {
        MediaItem item = Screens.episode("100102", 120_000);
        item.url = item.getUrls().get(0);
        DownloadTaskManager.getInstance().setup(RuntimeEnvironment.getApplication());
        Screens.settle();
        DownloadTaskManager.getInstance().switchDownloadState(item);
        Screens.Host downloads = Screens.host(new DownloadFragment());
        androidx.recyclerview.widget.RecyclerView list = downloads.findViewById(R.id.recyclerView);
        // The row shows the file's size once the finished download is stored.
        Screens.waitFor(() -> Screens.shows(downloads, "Episode 100102") && Screens.texts(downloads).stream().anyMatch(t -> t.endsWith(" kB")));
        // The last row of the list is clicked to play it.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        // Playing starts a service, and its key_path extra must name the downloaded file rather
        // than the URL.
        android.content.Intent play = Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(new File(DownloadTaskManager.getInstance().getDownloadTargetDir(RuntimeEnvironment.getApplication()),
                "Episode 100102.mp3").getAbsolutePath(), play.getStringExtra("key_path"));
    }

    @Test
    public void episodesOfOneTitleKeepTheirOwnFiles() throws Exception {
        MediaItem first = Screens.episode("100103", 120_000);
        MediaItem second = Screens.episode("100104", 120_000);
        // Giving both episodes the same title means a file name built from the title alone would
        // clash.
        second.title = first.title;
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        manager.setup(RuntimeEnvironment.getApplication());
        Screens.settle();
        for (MediaItem item : new MediaItem[] {first, second}) {
            item.url = item.getUrls().get(0);
            manager.switchDownloadState(item);
        }
        runUntil(() -> manager.getDownloadState(first) == DownloadTaskManager.STATE_COMPLETED
                && manager.getDownloadState(second) == DownloadTaskManager.STATE_COMPLETED);
        first.file = second.file = "stored"; // the paths are the tracked tasks' own
        // Distinct paths show each tracked task keeps its own file.
        assertNotEquals(manager.getDownloadedPath(first), manager.getDownloadedPath(second));
    }
}
