package app.event;

/**
 * Tells lists showing a podcast to redraw its subscribe state.
 */
public class SubPodcastEvent {
    private final String podcastId;

    public SubPodcastEvent(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPodcastId() {
        return podcastId;
    }
}
