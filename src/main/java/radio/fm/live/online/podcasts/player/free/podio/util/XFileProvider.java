/*
 * Subclass of the AndroidX FileProvider that adds no members, so all its behaviour is inherited.
 */
package radio.fm.live.online.podcasts.player.free.podio.util;

import androidx.core.content.FileProvider;

public class XFileProvider extends FileProvider {
}
