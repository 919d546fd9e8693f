/*
 * Wraps the shared PodcastSubscriptionRepository. The constructor sets up the repository with the
 * application, and podcastList exposes its live list. refreshId rewrites one podcast's unread
 * count and publishes the list again. playPodcast plays an episode within that podcast's episodes.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.ArrayList;
import java.util.List;

import app.util.IntentHelper;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

/**
 * The subscribed podcasts list: stored subscriptions, new-episode counts and playing a podcast's
 * latest episode.
 */
public class SubscriptionFragmentViewModel extends BaseViewModel {
    private final PodcastSubscriptionRepository repository;

    public SubscriptionFragmentViewModel(@NonNull Application application) {
        super(application);
        repository = PodcastSubscriptionRepository.getInstance();
        repository.setup(application);
    }

    public LiveData<List<Podcast>> podcastList() {
        return repository.getPodcastData();
    }

    /** Shows the count of new episodes found for one subscribed podcast. */
    public void refreshId(String podcastId, int newCount) {
        MediatorLiveData<List<Podcast>> data = repository.getPodcastData();
        List<Podcast> list = data.getValue();
        if (list == null) return;
        // A new list is published so that observers see a new value. The Podcast objects are
        // shared with the old list, so the count changes in place on both lists.
        List<Podcast> copy = new ArrayList<>(list);
        for (Podcast podcast : copy) {
            // Only the first podcast with a matching id is updated. An unknown id, or a podcast
            // with a null id, leaves the list unpublished.
            if (podcast.id != null && podcast.id.equals(podcastId)) {
                podcast.unread_count = newCount;
                data.setValue(copy);
                return;
            }
        }
    }

    /** Plays the given episode within its podcast's episodes. */
    public void playPodcast(Context context, MediaItem mediaItem, Podcast podcast) {
        // A null context or a null episode does nothing. The podcast must not be null, because its
        // episodes are read.
        if (context == null || mediaItem == null) return;
        IntentHelper.playMediaInList(context, mediaItem, new ArrayList<>(podcast.getEpisodes()));
    }
}
