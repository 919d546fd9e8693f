/*
 * Fetches the details of a single podcast by its RSS address, plugging into PodcastPoolRequester
 * with caching turned off.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastDetailByRssDS;

public class PodcastDetailRequester extends PodcastPoolRequester {

    /**
     * Null until initRequester runs, so getItemData and request need that call first.
     */
    PodcastDetailByRssDS requestDS;

    @Override
    protected LiveData getItemData() {
        return requestDS.getItemData();
    }

    @Override
    protected String getItemKey(Podcast item) {
        // Items are keyed by their RSS address.
        return item.rss;
    }

    @Override
    protected void initRequester() {
        requestDS = new PodcastDetailByRssDS();
    }

    @Override
    protected void request(String rss) {
        // The address is set before request so the fetch uses it.
        requestDS.setRss(rss);
        requestDS.request();
    }

    @Override
    protected boolean cacheAble() {
        // Caching is off, and the expiration returned below is 0.
        return false;
    }

    @Override
    protected long getCacheExpiration() {
        return 0;
    }
}
