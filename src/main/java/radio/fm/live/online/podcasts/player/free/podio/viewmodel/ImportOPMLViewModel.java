/*
 * Handles OPML import and export for podcast subscriptions. Import is passed to the
 * ImportOPMLHelper singleton, whose LiveData report the result and the per-import and total
 * subscription limits, and resetImport clears them. Export takes the current subscription list,
 * builds OPML text on TaskExecutor and writes it to a cache file. exportResult receives the File,
 * or null on any failure, so the screen can then share it through shareOpmlFile.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.ImportOPMLHelper;

import app.download.FileUtils;
import app.download.MainHandler;
import app.download.TaskExecutor;

import app.util.IntentHelper;

public class ImportOPMLViewModel extends BaseViewModel {

    private final ImportOPMLHelper importHelper;
    private final MutableLiveData<File> exportResult = new MutableLiveData<>();

    public ImportOPMLViewModel(@NonNull Application application) {
        super(application);
        this.importHelper = ImportOPMLHelper.getInstance();
    }

    // Runs on the executor thread: writes the subscriptions as OPML into the cache directory and
    // publishes the file; toasts go to the main thread.
    private void exportOpml(List podcasts, Context context) {
        File opmlCache;
        String opmlString = importHelper.getOPMLString(podcasts);
        if (opmlString == null) {
            // Null OPML text means export failed; the toast is posted to the main handler because
            // this runs on an executor thread.
            exportResult.postValue(null);
            MainHandler.getHandler().post(() -> IntentHelper.showToast(context, R.string.export_fail));
            return;
        }
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The old file is deleted first, so the exists check below reflects only this write.
        new File(cacheDir, "podio_opml.xml").delete();
        FileUtils.writeString(opmlString, opmlCache =
                new File(cacheDir, "podio_opml.xml"), false);
        // Success is judged only by the file existing after the write.
        if (opmlCache.exists()) {
            exportResult.postValue(opmlCache);
        } else {
            exportResult.postValue(null);
            MainHandler.getHandler().post(() -> IntentHelper.showToast(context, R.string.export_fail));
        }
    }

    public void exportSubscriptions(Context context) {
        // Reads the LiveData's current value synchronously, so subscriptions not yet loaded count
        // as none.
        List podcastItems = (List) PodcastSubscriptionRepository
                .getInstance()
                .getPodcastData()
                .getValue();
        if (podcastItems == null || podcastItems.isEmpty()) {
            exportResult.postValue(null);
            // Toast.makeText is called directly here, so this method is meant to run on the main
            // thread.
            Toast.makeText(context, R.string.export_opml_err_nosub, Toast.LENGTH_SHORT).show();
            return;
        }
        // The list and context are captured as they are now; file writing and result posting
        // happen off the calling thread.
        TaskExecutor.getInstance().execute(() -> exportOpml(podcastItems, context));
    }

    public boolean shareOpmlFile(Context context, File file) {
        ArrayList filePaths = new ArrayList(1);
        filePaths.add(file.getAbsolutePath());
        // Shares the single file by absolute path as text/plain and returns IntentHelper's result.
        return IntentHelper.shareFiles(context, filePaths, "text/plain");
    }

    public MutableLiveData<File> getExportResult() {
        return exportResult;
    }

    public int getSimpleImportLimitCount() {
        return importHelper.getSimpleImportLimitCount();
    }

    public LiveData<Integer> getImportResult() {
        return importHelper.getResultData();
    }

    public LiveData<Boolean> getSimpleLimitData() {
        return importHelper.getSimpleLimitData();
    }

    public LiveData<Boolean> getTotalLimitData() {
        return importHelper.getTotalLimitData();
    }

    public void importOpml(Context context, Uri uri) {
        importHelper.importOPML(context, uri);
    }

    public void resetImport() {
        importHelper.resetData();
    }

    public void setTotalLimit(int i) {
        importHelper.setTotalSubLimitCount(i);
    }
}
