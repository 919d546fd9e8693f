/*
 * Runs radio search over a single OnlineRadioListRepository of type 18 with no area. setSearchKey
 * puts the query into the repository's request parameters, requestRadios loads results and
 * loadMoreRadios fetches more, read through getMediaItems. Collect, share and play actions act on
 * one chosen item.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.Objects;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.repository.OnlineRadioListRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

import app.util.IntentHelper;

public class SearchRadioFragmentViewModel extends BaseViewModel {
    private final OnlineRadioListRepository radioRepository;
    private String searchKey;
    public SearchRadioFragmentViewModel(@NonNull Application application) {
        super(application);
        radioRepository = new OnlineRadioListRepository(18,null);
    }
    public LiveData getMediaItems() {
        return radioRepository.getMediaItems();
    }

    public void collectRadio(Context context, MediaItem mediaItem){
        radioRepository.collect(context,mediaItem);
    }
    public void openRadioDetail(Context context, MediaItem mediaItem) {
        IntentHelper.playMedia(context,mediaItem);
    }

    public void loadMoreRadios() {
        radioRepository.loadMore();
    }

    public void requestRadios() {
        radioRepository.request();
    }
    public void shareRadio(Activity activity,MediaItem mediaItem){
        radioRepository.share(activity,mediaItem);
    }

    public boolean setSearchKey(String key){
        // Comparison is null-safe: an unchanged key returns false and nothing is stored. A new key
        // is tracked, remembered and put under the "name" parameter, and true tells the caller to
        // request.
        if(Objects.equals(key,searchKey)){
            return false;
        }
        AnalyticsTracker.trackRadioSearch(key);
        searchKey = key;
        radioRepository.putPostKeyPair("name",key);
       return true;

    }
}
