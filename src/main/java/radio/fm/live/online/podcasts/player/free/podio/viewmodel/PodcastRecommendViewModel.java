/*
 * Backs the podcast recommendation screen by wiring five repositories into LiveData getters,
 * request triggers and navigation helpers. Screens call observeLifecycle with their owner, then
 * the request methods, and read results through the matching getters. Only the best-podcast and
 * braneBex repositories are bound to that owner. Subscription actions go through the shared
 * PodcastSubscriptionRepository instance. Opening items delegates to IntentHelper, plus an
 * analytics event tagged "RecommendFragment".
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

import pro.ProStatus;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.repository.BestPodcastRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.BraneBexRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastGenresRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;

import app.util.IntentHelper;

public final class PodcastRecommendViewModel
        extends BaseViewModel {

    @NonNull
    private final BestPodcastRepository bestPodcastRepository;
    @NonNull
    private final PodcastGenresRepository genresRepository;
    @NonNull
    private final PodcastSubscriptionRepository subscriptionRepository;
    @NonNull
    private final BraneBexRepository braneBexRepository;
    @NonNull
    private final PlaylistWithTypeDetailRepository playlistRepository;
    /**
     * Cached subscription-state LiveData, valid only for the podcast id held in
     * subscriptionStateId.
     */
    private LiveData subscriptionState;
    private String subscriptionStateId;
    /**
     * Builds every repository up front. The subscription repository is a shared instance and is
     * set up with the application here. The playlist repository is created with type 3, the same
     * value openPlaylistFragment passes.
     */
    public PodcastRecommendViewModel(@NonNull Application application) {
        super(application);
        playlistRepository = new PlaylistWithTypeDetailRepository(application, 3);
        subscriptionRepository = PodcastSubscriptionRepository.Companion.getInstance();
        subscriptionRepository.setup(application);
        bestPodcastRepository = new BestPodcastRepository();
        genresRepository = PodcastGenresRepository.getInstance();
        braneBexRepository = new BraneBexRepository();
    }



    public void openMediaItem(Context context, MediaItem mediaItem, List playList) {
        // A null item is ignored, so neither playback nor tracking happens.
        if(mediaItem == null) return;
        IntentHelper.playMediaInList(context,mediaItem,playList);
        AnalyticsTracker.trackPlayerClick("RecommendFragment",mediaItem);
    }
    public void requestBestPodcasts() {
        bestPodcastRepository.request();
    }

    public void requestGenres() {
        genresRepository.request();
    }

    public void requestBraneBex() {
        braneBexRepository.reqeust();
    }

    /**
     * Only the best-podcast and braneBex repositories receive the owner; genre and playlist data
     * are not tied to it here.
     */
    public void observeLifecycle(LifecycleOwner owner) {
        bestPodcastRepository.setup(owner);
        braneBexRepository.setup(owner);
    }

    public void subscribePodcast(Podcast podcast) {
        if (podcast == null) return;
        PodcastSubscriptionRepository.Companion.getInstance().insert(podcast);
    }

    public void openPlaylistFragment(Fragment fragment,String title){
        IntentHelper.openLocalEpisodes(fragment,title, 3,0L);
    }

    public void openPodcastDetail(Fragment fragment,Podcast podcast,View anim){
        IntentHelper.openPodcastDetailWithIcon(fragment,podcast,anim);
        AnalyticsTracker.trackPodcastDetailClick("RecommendFragment",podcast);
    }

    public void openGenre(Fragment fragment, PodcastGenre genre){
        IntentHelper.openGenrePodcasts(fragment,genre);
    }

     /**
      * Pro users are never limited; others may subscribe while their count is below 100, so 99
      * gives true and 100 gives false.
      */
     public boolean canSubscribe(){
        return ProStatus.isPro() || PodcastSubscriptionRepository.Companion.getInstance().getSubCount() < 100;
     }

    public void unsubscribePodcast(Podcast podcast) {
        if (podcast == null) return;
        PodcastSubscriptionRepository.Companion.getInstance().remove(podcast);
    }

    public LiveData<Boolean> getSubscriptionState(String podcastId) {
        // Reuses the cached LiveData while the id matches, so repeated calls for "a" return the
        // same object and observers are not multiplied; a call for "b" replaces the cache.
        // TextUtils.equals treats two nulls as equal, and the first call always queries because
        // the cache starts empty.
        if(subscriptionState == null || !TextUtils.equals(podcastId, subscriptionStateId)){
            subscriptionState = PodcastSubscriptionRepository.Companion.getInstance().checkSubscriptionState(podcastId);
            subscriptionStateId = podcastId;
        }
        return subscriptionState;
    }

    public LiveData<List<Podcast>> getBestPodcasts(){
      return   bestPodcastRepository.getPodcast();
    }
    public LiveData<List<Podcast>> getBestPodcastsOf(BestPodcastRepository repository){
        return   repository.getPodcast();
    }

    /**
     * Creates a separate best-podcast repository filtered by one genre, and the caller keeps it
     * and reads it through getBestPodcastsOf. The id is turned into a string with + "" and set
     * before setup binds the repository to the owner. The genre must not be null, since its id is
     * read directly.
     */
    public BestPodcastRepository createGenreRepository(LifecycleOwner owner, PodcastGenre genre){
        BestPodcastRepository repository = new BestPodcastRepository();
        repository.setGenreId(genre.id+"");
        repository.setup(owner);
        return repository;
    }
    public LiveData<List<PlaylistWithMedia>> getPlaylistMedia() {
        return playlistRepository.getPlaylistWithMedia();
    }

    public LiveData<List<MediaItem>> getBraneBex() {
        return braneBexRepository.getMediaItemList();
    }
    public LiveData<List<PodcastGenre>> getPodcastGenres2() {
        return genresRepository.getPodcastGenres();
    }
    public LiveData<List<PodcastGenre>> getRecommendGenres2() {
        return genresRepository.getRecommendGenres();
    }
    public LiveData<List<Podcast>> getSubscriptionUpdates() {
        return subscriptionRepository.getUpdatedData_2();
    }
    /**
     * Null yields false instead of reaching the repository.
     */
    public boolean isSubscribed(Podcast podcast){
        if(podcast == null) return false;
        return PodcastSubscriptionRepository.Companion.getInstance().isSub(podcast);
    }
}
