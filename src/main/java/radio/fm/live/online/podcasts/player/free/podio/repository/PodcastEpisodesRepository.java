/*
 * Wraps one PodcastEpisodesByIdDS for a given podcast: request runs its refresh with the passed
 * flag, loadMore asks for more episodes, and getPodcastData exposes the results.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastEpisodesByIdDS;

public class PodcastEpisodesRepository {
    private final PodcastEpisodesByIdDS detailDS;


    public PodcastEpisodesRepository(Podcast podcast) {
        // The podcast is fixed at construction, so a different podcast needs a new repository.
        this.detailDS = new PodcastEpisodesByIdDS(podcast);
    }


    public LiveData getPodcastData() {
        return detailDS.getItemData();
    }

    public void loadMore() {
        detailDS.loadMore();
    }

    public void request(boolean seniorException) {
        detailDS.refresh(seniorException);
    }
}
