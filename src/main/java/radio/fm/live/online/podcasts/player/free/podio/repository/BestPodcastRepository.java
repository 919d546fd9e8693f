/*
 * Wraps a BestPodcastListDS for the best-podcast list. request cancels any running load, clears
 * loaded items and starts over, while loadMore extends the current list. setup ties it to the
 * podcast area selection, so each newly selected area sets the area code and triggers a fresh
 * request.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.BestPodcastListDS;

public class BestPodcastRepository {

    public BestPodcastRepository() {
    }

    /**
     * Cancels first, then clears only when items are present, so a null or empty list is left
     * alone.
     */
    private void reset() {
        podcastListDS.cancel();
        List<MediaItem> mediaItems = (List<MediaItem>) getPodcast().getValue();
        if ((mediaItems != null && !mediaItems.isEmpty())) {
            podcastListDS.clearData();
        }
    }

    public LiveData getPodcast() {
        return podcastListDS.getItemData();
    }

    public void loadMore() {
        podcastListDS.loadMore();
    }

    public void request() {
        reset();
        podcastListDS.request();
    }

    /**
     * Field initializers run before the constructor body, so this is ready even though it is
     * declared below the methods.
     */
    private final BestPodcastListDS podcastListDS = new BestPodcastListDS();

    public void setAreaCode(String code) {
        podcastListDS.setAreaCode(code);
    }

    public void setGenreId(String item) {
        podcastListDS.setGenreId(item);
    }

    public void setLanguage(String language) {
        podcastListDS.setLanguage(language);
    }

    public void setup(@NonNull LifecycleOwner owner) {
        AreaRepository.getInstance()
                .getCurrentSelectedRadioArea(2)
                .observe(owner, data -> {
                    RadioArea radioArea = (RadioArea) data;
                    setAreaCode(radioArea.code);
                    request();
                });
    }

}
