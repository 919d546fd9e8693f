/*
 * Holds four public string constants for native ad placements, so callers share the same keys
 * instead of retyping the literals.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad;

public final class SuperRadioNativePicLocalKt {
    public static final String NATIVE_COLLECT_EPISODES = "NATIVE_COLLECT_EPISODES";
    public static final String NATIVE_COLLECT_RADIO = "NATIVE_COLLECT_PODCAST";
    public static final String NATIVE_DOWNLOAD_TASK = "NATIVE_DOWNLOAD_TASK";
    public static final String NATIVE_MINE_COLLECT_RADIO = "NATIVE_MINE_COLLECT_RADIO";
}
