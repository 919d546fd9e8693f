/*
 * Holds podcast search results: updateSearchKey sets the query, requestPodcasts loads results and
 * loadMorePodcasts fetches further pages, all read through getPodcasts.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.Objects;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.repository.SearchPodcastRepository;

public class SearchPodcastFragmentViewModel extends BaseViewModel {
    private final SearchPodcastRepository podcastRepository;
    private String searchKey;
    public SearchPodcastFragmentViewModel(@NonNull Application application) {
        super(application);
        podcastRepository = new SearchPodcastRepository();
    }
    public LiveData getPodcasts() {
        return podcastRepository.getPodcasts();
    }
    public void loadMorePodcasts() {
        podcastRepository.loadMore();
    }

    public void requestPodcasts() {
        podcastRepository.request();
    }

    public boolean updateSearchKey(String key){
        // A repeated key (compared null-safely) returns false with no tracking. A changed key is
        // logged, stored and passed to the repository, and the caller must request afterwards.
        if(Objects.equals(key,searchKey)){
            return false;
        }
        AnalyticsTracker.trackPodcastSearch(key);
        searchKey = key;
        podcastRepository.setSearchKey(key);
        return true;
    }
}
