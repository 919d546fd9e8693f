/*
 * Connects a podcast-list screen to two stores. The per-instance BestPodcastRepository supplies
 * the list for the genre set through setGenreId, and requestPodcasts and loadMore drive its
 * paging. The shared PodcastSubscriptionRepository singleton handles subscribe, unsubscribe,
 * membership checks and the subscription count. setup hands the lifecycle owner to the list
 * repository and initialises the subscription repository with the app instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import pro.ProStatus;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.BestPodcastRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

public class BestPodcastViewModel extends BaseViewModel {

    /**
     * Cached subscription-state LiveData, valid only for the podcast id held in
     * subscriptionPodcastId.
     */
    LiveData subscriptionState;
    private String subscriptionPodcastId;
    private final BestPodcastRepository repository = new BestPodcastRepository();

    public BestPodcastViewModel(@NonNull Application application) {
        super(application);
    }

    // Non-pro users are limited to 100 subscriptions.
    public boolean canSubscribe() {
        if (ProStatus.isProUser()) {
            return true;
        }
        int currentCount = PodcastSubscriptionRepository.getInstance()
                .getSubCount();
        // With 99 subscriptions a non-pro user may still subscribe; at 100 the result is false.
        return currentCount < 100;
    }

    public void unsubscribe(Podcast podcast) {
        PodcastSubscriptionRepository.getInstance().remove(podcast);
    }

    public LiveData getSubscriptionState(String podcastId) {
        // A new query is made only when nothing is cached or the id changed; TextUtils.equals
        // treats two nulls as equal, so repeated null ids reuse the cache.
        if (subscriptionState == null || !TextUtils.equals(podcastId, subscriptionPodcastId)) {
            subscriptionState =
                    PodcastSubscriptionRepository.getInstance().checkSubscriptionState(podcastId);
            subscriptionPodcastId = podcastId;
        }
        return subscriptionState;
    }

    public LiveData getPodcasts() {
        return repository.getPodcast();
    }

    public boolean isSubscribed(Podcast podcast) {
        return PodcastSubscriptionRepository.getInstance().isSub(podcast);
    }

    public void loadMore() {
        repository.loadMore();
    }

    public void requestPodcasts() {
        repository.request();
    }

    public void setGenreId(String genreId) {
        repository.setGenreId(genreId);
    }

    public void setup(LifecycleOwner owner) {
        repository.setup(owner);
        PodcastSubscriptionRepository.getInstance().setup(RadioApp.getInstance());
    }

    public void subscribe(Podcast podcast) {
        PodcastSubscriptionRepository.getInstance().insert(podcast);
    }
}
