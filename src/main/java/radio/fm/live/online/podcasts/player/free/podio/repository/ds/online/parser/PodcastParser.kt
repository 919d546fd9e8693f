/*
 * Converts JSON podcast and episode objects into Podcast and MediaItem beans, and writes them back
 * as hand-built JSON strings. parserPodcast reads the feed fields and hands each entry of its
 * optional episodes array to parserEpisode, passing its own id and the caller's icon as fallbacks.
 * Episode times are multiplied by 1000 on parse and divided by 1000 in toJson, so a round trip
 * keeps their values. parserProtoEpisode and getMediaItemFromProto move the same episode fields
 * between MediaItem and the protobuf message.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser

import org.json.JSONException
import org.json.JSONObject
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast

object PodcastParser {
    @JvmStatic
    @JvmOverloads
    @Throws(JSONException::class)
    fun parserEpisode(jsonObject: JSONObject, icon: String?="", podcastId: String?=""): MediaItem {
        val giftItem = MediaItem()
        ParseMediaItemProto.MediaItemProto.newBuilder().build().toString()
        giftItem.mediaId = jsonObject.getString("id")
        giftItem.title = jsonObject.getString("title")
        giftItem.url = jsonObject.getString("enclosureUrl")
        giftItem.icon = jsonObject.optString("image")
        giftItem.podcastTitle = jsonObject.optString("feedTitle")
        // An empty or missing image falls back to the icon argument; a null icon leaves the empty
        // string.
        if (giftItem.icon.isEmpty() && icon != null) {
            giftItem.icon = icon
        }
        giftItem.podcastId = jsonObject.optString("feedId")
        // A missing feedId reads as an empty string and is replaced by the podcastId argument,
        // which may itself be null or empty.
        if (giftItem.podcastId.isEmpty()) {
            giftItem.podcastId = podcastId
        }
        giftItem.area = jsonObject.optString("area")
        giftItem.expand = jsonObject.getString("description")
        // Double quotes become single quotes, because toJson places this text between quotes
        // without escaping it.
        giftItem.expand = "\"".toRegex().replace(giftItem.expand, "'")
        // Scaled by 1000, e.g. datePublished 5 becomes pubDate 5000; toJson divides it back to 5.
        giftItem.pubDate = jsonObject.getLong("datePublished") * 1000
        giftItem.duration = jsonObject.optLong("duration") * 1000
        giftItem.progress = jsonObject.optLong("progress") * 1000
        // mediaType defaults to 2 when the key is missing or not a number.
        giftItem.mediaType = jsonObject.optInt("mediaType", 2)

        return giftItem
    }

    @JvmStatic
    @JvmOverloads
    @Throws(JSONException::class)
    fun parserPodcast(jsonObject: JSONObject, icon: String?=""): Podcast {
        val podcast = Podcast()
        podcast.id = jsonObject.optString("id") + ""
        podcast.rss = jsonObject.optString("originalUrl")
        // originalUrl is preferred; url is read, and then required, only when originalUrl is
        // missing or empty.
        if (podcast.rss.isEmpty()) {
            podcast.rss = jsonObject.getString("url")
        }
        podcast.title = jsonObject.getString("title")
        podcast.description = jsonObject.getString("description")
        podcast.description = "\"".toRegex().replace(podcast.description, "'")
        podcast.thumbnail = jsonObject.getString("image")
        podcast.publisher = jsonObject.getString("author")
        podcast.language = jsonObject.optString("language")
        // categories is stored as the string form of whatever JSON value it holds; toJson writes
        // it back unquoted.
        podcast.categories = jsonObject.getString("categories")
        podcast.itunes_id = jsonObject.optLong("itunesId")
        podcast.latest_pub_date_ms = jsonObject.optLong("newestItemPublishedTime")
        // A zero or missing newestItemPublishedTime falls back to lastUpdateTime; unlike episode
        // dates, neither is scaled by 1000.
        if (podcast.latest_pub_date_ms == 0L) {
            podcast.latest_pub_date_ms = jsonObject.optLong("lastUpdateTime")
        }
        val episodeList = jsonObject.optJSONArray("episodes")
        if (episodeList != null) {
            for (i in 0 until episodeList.length()) {
                // Each episode gets this podcast's id as its fallback podcastId; a single
                // malformed episode throws and aborts the whole parse.
                podcast.addEpisode(parserEpisode(episodeList.getJSONObject(i), icon, podcast.id))
            }
        }
        return podcast
    }

    @JvmStatic
    @JvmOverloads
    @Throws(JSONException::class)
    fun parserProtoEpisode(jsonObject: JSONObject, icon: String?="", podcastId: String?=""): ParseMediaItemProto.MediaItemProto {
        // Reads the episode exactly as parserEpisode does, then copies every field, already
        // scaled, into the protobuf builder.
        val giftItem = MediaItem()
        val giftItemProto = ParseMediaItemProto.MediaItemProto.newBuilder()
        giftItem.mediaId = jsonObject.getString("id")
        giftItem.title = jsonObject.getString("title")
        giftItem.url = jsonObject.getString("enclosureUrl")
        giftItem.icon = jsonObject.optString("image")
        giftItem.podcastTitle = jsonObject.optString("feedTitle")
        if (giftItem.icon.isEmpty() && icon != null) {
            giftItem.icon = icon
        }
        giftItem.podcastId = jsonObject.optString("feedId")
        if (giftItem.podcastId.isEmpty()) {
            giftItem.podcastId = podcastId
        }
        giftItem.area = jsonObject.optString("area")
        giftItem.expand = jsonObject.getString("description")
        giftItem.expand = "\"".toRegex().replace(giftItem.expand, "'")
        giftItem.pubDate = jsonObject.getLong("datePublished") * 1000
        giftItem.duration = jsonObject.optLong("duration") * 1000
        giftItem.progress = jsonObject.optLong("progress") * 1000
        giftItem.mediaType = jsonObject.optInt("mediaType", 2)

        giftItemProto.mediaId = giftItem.mediaId
        giftItemProto.title = giftItem.title
        giftItemProto.url = giftItem.url
        giftItemProto.icon = giftItem.icon
        giftItemProto.podcastTitle = giftItem.podcastTitle
        giftItemProto.podcastId = giftItem.podcastId
        giftItemProto.area = giftItem.area
        giftItemProto.expand = giftItem.expand
        giftItemProto.pubDate = giftItem.pubDate
        giftItemProto.duration = giftItem.duration
        giftItemProto.progress = giftItem.progress
        giftItemProto.mediaType = giftItem.mediaType
        return giftItemProto.build()
    }
    /**
     * Copies each proto field into a new MediaItem without scaling, since the proto already holds
     * the multiplied values.
     */
    fun getMediaItemFromProto(parseMediaItemProto: ParseMediaItemProto.MediaItemProto) :MediaItem {
        val giftItem = MediaItem()
        giftItem.mediaId = parseMediaItemProto.mediaId
        giftItem.title = parseMediaItemProto.title
        giftItem.url = parseMediaItemProto.url
        giftItem.icon = parseMediaItemProto.icon
        giftItem.podcastTitle = parseMediaItemProto.podcastTitle
        giftItem.podcastId = parseMediaItemProto.podcastId
        giftItem.area = parseMediaItemProto.area
        giftItem.expand = parseMediaItemProto.expand
        giftItem.pubDate = parseMediaItemProto.pubDate
        giftItem.duration = parseMediaItemProto.duration
        giftItem.progress = parseMediaItemProto.progress
        giftItem.mediaType = parseMediaItemProto.mediaType
        return giftItem
    }

    /**
     * Writes an episode with the keys parserEpisode reads, values appended raw; a null description
     * becomes empty and the three time fields are divided by 1000. feedTitle and feedId are not
     * written, so a reparse takes podcastId from the fallback argument.
     */
    private fun toJson(item: MediaItem, sb: StringBuilder): StringBuilder {
        return sb.append("{\"id\":\"")
                .append(item.mediaId).append("\",")
                .append("\"title\":\"")
                .append(item.title).append("\",")
                .append("\"enclosureUrl\":\"")
                .append(item.url).append("\",")
                .append("\"image\":\"")
                .append(item.icon).append("\",")
                .append("\"area\":\"")
                .append(item.area).append("\",")
                .append("\"description\":\"")
                .append(item.expand ?: "").append("\",")
                .append("\"mediaType\":").append(item.mediaType).append(",")
                .append("\"datePublished\":").append(item.pubDate / 1000).append(",")
                .append("\"duration\":").append(item.duration / 1000).append(",")
                .append("\"progress\":").append(item.progress / 1000)
                .append("}")
    }

    @JvmStatic
    @JvmOverloads
    fun toJson(podcast: Podcast, episodeJson: String?=null): String {
        val sb = StringBuilder()
        // Null categories are set on the passed podcast itself to an empty object, so the unquoted
        // categories value stays valid JSON.
        if (podcast.categories == null) {
            podcast.categories = "{}"
        }
        // latest_pub_date_ms is written as lastUpdateTime, which parserPodcast reads back through
        // its fallback when newestItemPublishedTime is absent.
        sb.append("{")
                .append("\"id\":\"")
                .append(podcast.id).append("\",")
                .append("\"url\":\"")
                .append(podcast.rss).append("\",")
                .append("\"title\":\"")
                .append(podcast.title).append("\",")
                .append("\"description\":\"")
                .append(podcast.description).append("\",")
                .append("\"image\":\"")
                .append(podcast.thumbnail).append("\",")
                .append("\"author\":\"")
                .append(podcast.publisher).append("\",")
                .append("\"language\":\"")
                .append(podcast.language).append("\",")
                .append("\"categories\":").append(podcast.categories).append(",")
                .append("\"itunesId\":").append(podcast.itunes_id).append(",")
                .append("\"lastUpdateTime\":").append(podcast.latest_pub_date_ms).append(",")
        if (episodeJson == null) {
            sb.append("\"episodes\":[")
            // Iterates over a copy of getEpisodes().
            val episodes = ArrayList(podcast.getEpisodes())
            var i = 0
            val size = episodes.size
            while (i < size) {
                // A comma follows every episode but the last, e.g. three episodes give a,b,c; an
                // empty list gives [].
                if (i != size - 1) {
                    toJson(episodes[i], sb).append(",")
                } else {
                    toJson(episodes[i], sb)
                }
                i++
            }
            sb.append("]}")
        } else {
            // episodeJson is appended verbatim, so it must already be valid JSON for the result to
            // parse.
            sb.append("\"episodes\":").append(episodeJson).append("}")
        }
        return sb.toString()
    }
}
