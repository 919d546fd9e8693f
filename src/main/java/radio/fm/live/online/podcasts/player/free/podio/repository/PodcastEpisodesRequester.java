/*
 * Fetches episode data for podcasts by id through PodcastPoolRequester, with results that can be
 * cached.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastEpisodesByIdsDS;

public class PodcastEpisodesRequester extends PodcastPoolRequester {

    /**
     * Null until initRequester creates it.
     */
    PodcastEpisodesByIdsDS requestDS;

    @Override
    protected LiveData getItemData() {
        return requestDS.getItemData();
    }

    @Override
    protected String getItemKey(Podcast item) {
        // Keyed by podcast id, whereas the detail requester uses the RSS address.
        return item.id;
    }

    @Override
    protected void initRequester() {
        requestDS = new PodcastEpisodesByIdsDS();
    }

    @Override
    protected void request(String id) {
        // setIds receives a single id here and is set before request runs.
        requestDS.setIds(id);
        requestDS.request();
    }

    @Override
    protected boolean cacheAble() {
        return true;
    }

    @Override
    protected long getCacheExpiration() {
        // 2 × 3,600,000 = 7,200,000, which is two hours when counted in milliseconds.
        return 2 * 3600_000L;
    }
}
