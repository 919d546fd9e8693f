/*
 * Supplies recommended episodes to EpisodeProviderVM and reloads them whenever the selected area
 * of type 2 changes.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.BestEpisodeListDS;

public class SearchEpisodeRecommendVM extends EpisodeProviderVM {
    private final BestEpisodeListDS bestEpisodes;
    public SearchEpisodeRecommendVM(@NonNull Application application) {
        super(application);
        bestEpisodes = new BestEpisodeListDS();
        // Each new area value sets the episode language from that area and re-requests the list.
        // As a mediator source it is forwarded only while the episode data has active observers.
        // The area must not be null, since its lang field is read directly.
        getEpisodeData().addSource(AreaRepository.getInstance().getCurrentSelectedRadioArea(2),radioArea -> {
            applyArea((RadioArea) radioArea);
        });
    }
    private void applyArea(RadioArea radioArea){
        bestEpisodes.setLanguage(radioArea.lang);
        requestEpisodes();
    }
    public void loadMoreEpisodes() {
        bestEpisodes.loadMore();
    }
    public void requestEpisodes(){
        bestEpisodes.request();
    }

    @Override
    public LiveData getSourceData() {
        return bestEpisodes.getItemData();
    }
}
