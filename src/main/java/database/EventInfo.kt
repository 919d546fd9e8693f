package database

/**
 * One queued analytics event: a row of the `event` table. requestId groups the events of one
 * upload request; it is set just before the upload.
 */
data class EventInfo(
    val id: Long = 0,
    val name: String,
    val params: Map<String, Any?>,
    val ts: Long = System.currentTimeMillis(),
    var requestId: String? = null,
)
