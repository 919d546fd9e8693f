/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local;

public class MediaItemLocalDataSource {
}
