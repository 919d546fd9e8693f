/*
 * Mutable per-key record of a last show time, a count and an interval, with defaults.
 */
package radio.fm.live.online.podcasts.player.free.podio.helper

import androidx.annotation.Keep

@Keep
data class SettingConfig(
    var key: String,
    var lastShowTime: Long = 0,
    var amount: Int = 0,
    var fixInterval: Int = 3
)
