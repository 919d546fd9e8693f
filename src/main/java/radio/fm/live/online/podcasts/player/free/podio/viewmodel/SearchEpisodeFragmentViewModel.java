/*
 * Supplies episode search results to EpisodeProviderVM through getSourceData. The screen calls
 * updateSearchKey and, when it returns true, requestEpisodes; loadMoreEpisodes fetches further
 * pages for the same key.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.Objects;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.repository.SearchEpisodeRepository;

public class SearchEpisodeFragmentViewModel extends EpisodeProviderVM {
   private final SearchEpisodeRepository episodeRepository;
   private String searchKey;
    public SearchEpisodeFragmentViewModel(@NonNull Application application) {
        super(application);
        episodeRepository = new SearchEpisodeRepository();
    }
    public void loadMoreEpisodes() {
        episodeRepository.loadMore();
    }

    public void requestEpisodes() {
        episodeRepository.request();
    }

    public boolean updateSearchKey(String key){
        // Objects.equals is null-safe, so a repeated key returns false without tracking or
        // touching the repository. A new key does not start a request by itself.
        if(Objects.equals(key,searchKey)){
            return false;
        }
        AnalyticsTracker.trackSeriesSearch(key);
        searchKey = key;
        episodeRepository.setSearchKey(key);
        return true;
    }

    @Override
    public LiveData getSourceData() {
        return episodeRepository.getEpisodes();
    }
}
