/*
 * Keeps up to twelve recent search entries for one search type in memory, persists them as a JSON
 * array in a per-type file under the app's files directory, and publishes snapshots through
 * historyData. The constructor loads the file on a TaskExecutor thread; add, remove and clear edit
 * the list under the instance lock, post a copy, then rewrite the file in the background. Loading,
 * editing and the saver's copy synchronize on this, so they do not interleave while the list is
 * changed.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SearchHistory;

import app.download.FileUtils;
import app.download.TaskExecutor;

public class SearchHistoryRepository {
    private final ArrayList<SearchHistory> histories;
    private final MutableLiveData historyData;
    private final int max = 12;
    /**
     * Selects the file name, so each type keeps a separate history.
     */
    private final int type;

    public SearchHistoryRepository(Context context, int type2) {
        this.type = type2;
        this.histories = new ArrayList<>(this.max + 0);
        this.historyData = new MutableLiveData();
        // Loads the saved history in the background.
        TaskExecutor.getInstance().execute(() -> {
            File saveFile = getSaveFile(context);
            if (saveFile != null && saveFile.exists()) {
                String readFile = FileUtils.readString(saveFile);
                if (!TextUtils.isEmpty(readFile)) {
                    try {
                        JSONArray jSONArray = new JSONArray(readFile);
                        // Locked because addHistory may already be editing the list while the file
                        // is still loading.
                        synchronized (this) {
                            for (int i = 0; i < jSONArray.length(); i++) {
                                SearchHistory loaded = SearchHistory.parser(jSONArray.getJSONObject(i));
                                // Duplicate entries in the file are dropped and at most max are
                                // kept, in file order.
                                if (this.histories.size() < this.max && !this.histories.contains(loaded)) {
                                    this.histories.add(loaded);
                                }
                            }
                        }
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posts even when the file is missing or unreadable, so observers always get an
            // initial list, possibly empty.
            notifyDataChanged();
        });
    }

    private File getSaveFile(Context context) {
        File file = new File(context.getFilesDir(), "history/");
        if (file.exists() || file.mkdirs()) {
            return new File(file, "p_" + this.type + ".his");
        }
        // Null when the directory can't be created; callers then skip loading or saving.
        return null;
    }

    private synchronized void notifyDataChanged() {
        // Posts a copy so observers never see later edits; postValue can be called from the loader
        // thread.
        this.historyData.postValue(new ArrayList(this.histories));
    }

    // Writes the history as a JSON array in the background.
    private void saveData(Context context) {
        TaskExecutor.getInstance().execute(() -> {
            StringBuilder sb = new StringBuilder("[");
            String str;
            if (this.histories.isEmpty()) {
                // An empty list is written as an empty file, which the loader's isEmpty check
                // skips.
                str = "";
            } else {
                ArrayList arrayList;
                synchronized (this) {
                    arrayList = new ArrayList(this.histories);
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    SearchHistory history = (SearchHistory) it.next();
                    try {
                        String str2 = SearchHistory.toJsonString(history);
                        if (str2 == null) {
                            continue;
                        } else {
                            sb.append(str2);
                        }
                    } catch (UnsupportedEncodingException e) {
                        continue;
                    }
                    if (it.hasNext()) {
                        sb.append(",");
                    }
                }
                str = sb.append("]").toString();
            }
            File saveFile = getSaveFile(context);
            if (saveFile != null) {
                FileUtils.writeString(str, saveFile, false);
            }
        });
    }

    public synchronized void addHistory(Context context, SearchHistory searchHistory) {
        // Removing first moves an existing entry to the front without counting it twice toward the
        // cap: with 12 entries and a new one, index 11 is dropped and the new one goes to index 0,
        // leaving 12.
        this.histories.remove(searchHistory);
        if (this.histories.size() >= this.max) {
            ArrayList<SearchHistory> arrayList = this.histories;
            arrayList.remove(arrayList.size() - 1);
        }
        this.histories.add(0, searchHistory);
        notifyDataChanged();
        saveData(context);
    }

    public synchronized void clearHistory(Context context) {
        this.histories.clear();
        notifyDataChanged();
        saveData(context);
    }

    public synchronized void removeHistory(Context context, SearchHistory searchHistory) {
        this.histories.remove(searchHistory);
        notifyDataChanged();
        saveData(context);
    }

    public LiveData getHistoryData() {
        return this.historyData;
    }
}
