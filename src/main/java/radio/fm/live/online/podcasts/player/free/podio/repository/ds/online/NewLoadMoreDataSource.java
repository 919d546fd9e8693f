/*
 * Accumulates results for the byte-cached NewOnlineDataSource. request() and refresh() empty the
 * list first, and loadMore() adds to it only while haveMore is set. Each success posts a new copy
 * of all items to itemData, and null is posted on failure.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import download.UiHandler;

public abstract class NewLoadMoreDataSource<T> extends NewOnlineDataSource<List<T>> {
    private final AtomicBoolean haveMore;
    private final List<T> items;
    protected final MutableLiveData itemData;

    public NewLoadMoreDataSource() {
        this.items = new ArrayList();
        this.itemData = new MutableLiveData();
        this.haveMore = new AtomicBoolean(true);
    }

    /**
     * preload runs ahead of every fetch, loadMore included, so its changes are in place before
     * preRequest signs the parameters.
     */
    private void doRequest() {
        preload();
        super.request();
    }

    public void clearData() {
        items.clear();
        itemData.setValue(new ArrayList<T>());
    }

    public final boolean haveMore() {
        return haveMore.get();
    }

    public final void loadMore() {
        if (haveMore()) {
            doRequest();
        }
    }

    @Override
    protected final void onRequestFailed(String json) {
        // Posted to the UI thread because LiveData.setValue must run there, and onFail can be
        // reached from a background task.
        UiHandler.getHandler().post(() -> itemData.setValue(null));
    }

    @Override
    public final void request() {
        items.clear();
        doRequest();
    }

    /**
     * Like request(), from an empty list, but readCacheFirst false goes to the network at once.
     */
    public final void refresh(boolean readCacheFirst) {
        items.clear();
        preload();
        super.request(readCacheFirst);
    }

    protected void setHaveMore(boolean haveMore) {
        this.haveMore.set(haveMore);
    }

    @Override
    protected final void onRequestSuccess(@Nullable List<T> data) {
        if (data == null) data = new ArrayList<>();
        items.addAll(data);
        // Observers get a copy, so later appends do not change a list they already hold.
        itemData.setValue(new ArrayList<>(items));
    }

    public LiveData getItemData() {
        return this.itemData;
    }

    protected abstract void preload();
}
