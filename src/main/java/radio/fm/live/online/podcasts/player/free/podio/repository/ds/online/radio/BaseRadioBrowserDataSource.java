/*
 * Supplies the shared settings for data sources that talk to the radio browser hosts: the host
 * list, a cache lifetime that subclasses can scale, and one post-parameter map that subclasses
 * fill and callers read through getPostData.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio;

import java.util.HashMap;
import java.util.Map;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.LoadMoreDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;

public abstract class BaseRadioBrowserDataSource<T> extends LoadMoreDataSource<T> {

    protected final Map<String, String> postData = new HashMap<>();

    @Override
    protected final String[] getHosts() {
        return URLs.RADIO_BROWSER_HOSTS;
    }

    @Override
    protected long getCacheExpiration() {
        // 1000 × 3600 × 24 = 86,400,000, which is one day in milliseconds.
        return 1000L * 3600 * 24;
    }

    @Override
    public final Map<String, String> getPostData() {
        return postData;
    }

    @Override
    protected String preFilter(String url) {
        return url;
    }

    @Override
    protected boolean preRequest() {
        return false;
    }
}
