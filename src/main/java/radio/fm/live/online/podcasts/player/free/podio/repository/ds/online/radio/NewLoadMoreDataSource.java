/*
 * Keeps a growing list of items fetched page by page and publishes a fresh copy of it through
 * LiveData after each response. request() starts over from an empty list, while loadMore() fetches
 * the next page only while the more-pages flag is set. Both run the subclass's preload() just
 * before the inherited request, so preload can set parameters for that page.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.OnlineDataSource;

public abstract class NewLoadMoreDataSource<T> extends OnlineDataSource<List<T>> {

    private final List<T> items = new ArrayList<>();
    protected final MutableLiveData itemData = new MutableLiveData();
    /**
     * Starts true and changes only through setHaveMore, so loadMore keeps requesting until a
     * subclass reports the last page.
     */
    private final AtomicBoolean haveMore = new AtomicBoolean(true);

    private void doRequest() {
        preload();
        super.request();
    }

    protected abstract void preload();


    public void clearData() {
        items.clear();
        itemData.setValue(new ArrayList<>());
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
    protected final void onRequestFailed(String error) {
        // Publishes null rather than an empty list, so observers can tell a failure from no
        // results; the items gathered so far are kept.
        itemData.setValue(null);
    }

    @Override
    public final void request() {
        items.clear();
        doRequest();
    }

    protected void setHaveMore(boolean haveMore) {
        this.haveMore.set(haveMore);
    }

    @Override
    protected final void onRequestSuccess(@Nullable List<T> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        items.addAll(data);
        // A copy is published so that later appends do not change a list observers already hold.
        itemData.setValue(new ArrayList<>(items));
    }

    public LiveData getItemData() {
        return itemData;
    }
}
