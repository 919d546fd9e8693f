package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.SearchPodcastsDS;

public class SearchPodcastRepository {
    private final SearchPodcastsDS searchPodcastsDS = new SearchPodcastsDS();

    public LiveData getPodcasts() {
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
