/*
 * Declares what a media list source offers: starting a request, loading more, exposing request
 * parameters and item LiveData, clearing data and setting the request path.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import androidx.lifecycle.LiveData;

import java.util.Map;

public interface IMediaListDataSource {
    void request();

    void loadMore();

    Map<String, String> getRequestData();

    LiveData getMediaItems();

    void clearData();

    void setRequestPath(String requestPath);
}
