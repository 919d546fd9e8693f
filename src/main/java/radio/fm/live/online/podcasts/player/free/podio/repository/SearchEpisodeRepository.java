/*
 * Forwards episode search calls to its own search data source; callers set the search key, call
 * request or loadMore, and observe the results through getEpisodes.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.SearchEpisodesDS;

public class SearchEpisodeRepository {
    private final SearchEpisodesDS searchPodcastsDS = new SearchEpisodesDS();

    public LiveData getEpisodes() {
        return this.searchPodcastsDS.getItemData();
    }

    public void loadMore() {
        this.searchPodcastsDS.loadMore();
    }

    public void request() {
        this.searchPodcastsDS.request();
    }

    public void setSearchKey(String str) {
        this.searchPodcastsDS.setSearchKey(str);
    }
}
