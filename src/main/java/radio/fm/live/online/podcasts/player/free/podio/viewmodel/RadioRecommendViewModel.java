/*
 * Drives the radio recommendation tab: play history (playlist type 1), a category list, and city
 * and local radio lists that depend on the selected area. The city and local repositories do not
 * exist until updateArea runs. Callers therefore observe getCurrentArea, pass each new area to
 * updateArea, then call requestAll and read the media getters. Navigation helpers open the full
 * lists through IntentHelper with the same list types 34 and 35.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.OnlineRadioListRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.RadioCategoryRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;

import app.util.IntentHelper;

public class RadioRecommendViewModel extends BaseViewModel {
    private final PlaylistWithTypeDetailRepository playlistRepository;
    /**
     * Null until updateArea runs; replaced on every area change.
     */
    private OnlineRadioListRepository cityRepository;
    /**
     * Null before updateArea, and also after it when the area has no city breakdown.
     */
    private OnlineRadioListRepository localRepository;
    private final RadioCategoryRepository categoryRepository;



    public RadioRecommendViewModel(@NonNull Application application) {
        super(application);
        playlistRepository = new PlaylistWithTypeDetailRepository(application,1);
        categoryRepository = new RadioCategoryRepository(1);
    }
    public void openHistory(Fragment fragment){
        IntentHelper.openLocalRadios(fragment,fragment.getString(R.string.history_play), 1);

    }

    public void collectItem(Context context,MediaItem mediaItem){
        cityRepository.collect(context,mediaItem);
    }

    public LiveData getCityMediaItems(){
        return cityRepository.getMediaItems();
    }
    public LiveData getCategoryData(){
        return categoryRepository.getCategoryData();
    }
    public int getCategoryType(){
        return 33;
    }
    public LiveData getLocalMediaItems(){
        // Returns null instead of a LiveData when no local list exists, so callers must check.
        return localRepository == null ? null : localRepository.getMediaItems();
    }
    public LiveData getCurrentArea(){
        return AreaRepository.getInstance().getCurrentSelectedRadioArea(1);
    }
    public LiveData getPlaylistMedia() {
        return playlistRepository.getPlaylistWithMedia();
    }
    /**
     * Categories are always requested; the area lists only once updateArea has created them.
     */
    public void requestAll(){
        categoryRepository.request();
        if(localRepository!= null) localRepository.request();
        if(cityRepository!= null) cityRepository.request();
    }


    public void updateArea(LifecycleOwner owner, RadioArea radioArea) {
        // Observers on the old LiveData are removed for this owner before the repository is
        // replaced, so the view stops receiving the previous area's list.
        if(cityRepository != null){
            cityRepository.getMediaItems().removeObservers(owner);
        }
        cityRepository = new OnlineRadioListRepository(34,radioArea);

        if(localRepository != null){
            localRepository.getMediaItems().removeObservers(owner);
        }
        // A null area still gets a local repository. Only an area whose withCity is false drops
        // it, after which getLocalMediaItems returns null.
        if(radioArea != null && !radioArea.withCity){
            localRepository = null;
        }else {
             localRepository = new OnlineRadioListRepository(35, radioArea);
        }
    }

    public void shareItem(Activity activity,MediaItem mediaItem){
        cityRepository.share(activity,mediaItem);
    }

    public void openCityHot(Fragment fragment) {
        // Reads the area's current value, which is null if none has been selected yet, and passes
        // it on unchanged.
        RadioArea radioArea = (RadioArea) getCurrentArea().getValue();
        IntentHelper.openRadioList(fragment,fragment.getString(R.string.city_hot), 34, radioArea);

    }
    public void openLocalRadio(Fragment fragment){
        RadioArea radioArea = (RadioArea) getCurrentArea().getValue();
        IntentHelper.openRadioList(fragment,fragment.getString(R.string.local_radio), 35, radioArea);

    }
}
