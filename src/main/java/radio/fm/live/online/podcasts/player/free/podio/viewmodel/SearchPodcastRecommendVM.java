/*
 * Shows the best-podcast list on the search screen together with subscription actions. Callers
 * bind the list with observeLifecycle, then call requestPodcasts and read getBestPodcasts.
 * Subscribe, unsubscribe and state checks go straight to the shared PodcastSubscriptionRepository
 * instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;
import androidx.lifecycle.LifecycleOwner;

import pro.ProStatus;

import radio.fm.live.online.podcasts.player.free.podio.repository.BestPodcastRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

public class SearchPodcastRecommendVM extends BaseViewModel {

    /**
     * Built with the default constructor and no genre id.
     */
    final private BestPodcastRepository bestPodcastRepository = new BestPodcastRepository();
    public SearchPodcastRecommendVM(@NonNull Application application) {
        super(application);
    }
    public boolean canSubscribe(){
        // Pro users are never limited; others can subscribe while below 100 subscriptions, so 99
        // allows it and 100 does not.
        return ProStatus.isPro() || PodcastSubscriptionRepository.getInstance().getSubCount() < 100;
    }

    public void unsubscribePodcast(Podcast podcast) {
        PodcastSubscriptionRepository.getInstance().remove(podcast);
    }

    /**
     * Fetches a new LiveData on every call, with no caching by id.
     */
    public LiveData getSubscriptionState(String podcastId) {
        return PodcastSubscriptionRepository.getInstance().checkSubscriptionState(podcastId);
    }

    public LiveData<List<Podcast>> getBestPodcasts(){
        return   bestPodcastRepository.getPodcast();
    }
    public boolean isSubscribed(Podcast podcast){
        return PodcastSubscriptionRepository.getInstance().isSub(podcast);
    }

    public void requestPodcasts() {
        bestPodcastRepository.request();
    }
    public void observeLifecycle(LifecycleOwner owner) {
        bestPodcastRepository.setup(owner);
    }

    public void subscribePodcast(Podcast podcast) {
        PodcastSubscriptionRepository.getInstance().insert(podcast);
    }
}
