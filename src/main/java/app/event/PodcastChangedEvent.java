package app.event;

/**
 * Posted on EventBus when a podcast's subscription state changed.
 */
public class PodcastChangedEvent {
    private final String podcastId;

    public PodcastChangedEvent(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPodcastId() {
        return podcastId;
    }
}
