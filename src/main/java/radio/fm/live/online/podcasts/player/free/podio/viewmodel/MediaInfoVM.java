/*
 * Loads one episode by id and exposes it as a single MediaItem. The constructor links the data
 * source's list LiveData into a MediatorLiveData, and loadEpisode sets the id and then fires the
 * request. Results come back through that linked source.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.EpisodeDetailByIdDS;

public class MediaInfoVM extends BaseViewModel {
    private final MediatorLiveData mediaItemLiveData;
    private final EpisodeDetailByIdDS episodeDetail;

    public MediaInfoVM(@NonNull Application application) {
        super(application);
        mediaItemLiveData = new MediatorLiveData();
        episodeDetail = new EpisodeDetailByIdDS();
        // A MediatorLiveData only observes its sources while it has an active observer itself, so
        // results reach onItemsLoaded only while something observes getMediaItem.
        mediaItemLiveData.addSource(episodeDetail.getItemData(), new Observer<List<MediaItem>>() {
            public void onChanged(List list) {
                MediaInfoVM.this.onItemsLoaded(list);
            }
        });
    }

    private void onItemsLoaded(List list) {
        // Only the first item is kept; a null or empty result publishes null so observers can
        // clear stale data.
        if (list != null && !list.isEmpty()) {
            mediaItemLiveData.setValue(list.get(0));
        } else {
            mediaItemLiveData.setValue(null);
        }
    }

    public LiveData getMediaItem() { // provide
        return mediaItemLiveData;
    }

    public void loadEpisode(String id) { // 通过id请求数据
        episodeDetail.setId(id);
        episodeDetail.request();
    }
}
