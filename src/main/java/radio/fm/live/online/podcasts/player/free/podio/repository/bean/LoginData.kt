/*
 * Holds a user id together with a sync version number.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean

data class LoginData(
    val userId: String,
    val syncVersion: Long
)
