/*
 * Keeps a growing item list on top of OnlineDataSource. request() and refresh() start from an
 * empty list, and loadMore() appends the next result only while haveMore is true. Each success
 * publishes a fresh copy of the whole list to itemData, and a failure publishes null.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import download.UiHandler;

public abstract class LoadMoreDataSource<T> extends OnlineDataSource<List<T>> {
    /**
     * Starts true; only a subclass calling setHaveMore can stop loadMore.
     */
    private final AtomicBoolean haveMore;
    private final List<T> items;
    protected final MutableLiveData itemData;

    public LoadMoreDataSource() {
        this.items = new ArrayList();
        this.itemData = new MutableLiveData();
        this.haveMore = new AtomicBoolean(true);
    }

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
        UiHandler.getHandler().post(() -> itemData.setValue(null));
    }

    @Override
    public final void request() {
        // Clearing before the fetch makes the next result replace the list rather than extend it;
        // loadMore skips this step.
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
        // A null result still triggers a publish. E.g. 20 items held plus a second page of 20
        // publishes a list of 40.
        if (data == null) data = new ArrayList<>();
        items.addAll(data);
        itemData.setValue(new ArrayList<>(items));
    }

    public LiveData getItemData() {
        return this.itemData;
    }

    protected abstract void preload();
}
