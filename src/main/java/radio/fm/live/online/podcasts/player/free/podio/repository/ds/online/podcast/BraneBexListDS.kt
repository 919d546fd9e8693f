/*
 * Fetches trending podcast episodes with an HTTP GET and turns the JSON array in the response into
 * MediaItem objects. The optional area value set through setArea travels as a request parameter,
 * and no paging is done because haveMore is switched off at construction.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import download.HttpClient
import org.json.JSONArray
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser

class BraneBexListDS : BaseOurServiceDataSource<MediaItem>() {

    init {
        setHaveMore(false)
    }

    override fun httpRequest(
        url: String?,
        postData: MutableMap<String, String>?,
        callBack: HttpClient.Callback?
    ): Int {
        return httpClient.get(url, postData, callBack)
    }

    /**
     * Stored in the shared postData map, so the value is sent on every request this instance makes
     * until it is overwritten.
     */
    fun setArea(area: String) {
        postData["area"] = area
    }

    override fun preload() {

    }

    /**
     * Each array element becomes one MediaItem in response order. An empty array yields an empty
     * list, and a body that is not a JSON array throws.
     */
    override fun parser(result: String?): MutableList<MediaItem> {
        val array = JSONArray(result)
        val list = mutableListOf<MediaItem>()
        for (i in 0 until array.length()) {
            val episoObj = array.getJSONObject(i)
            val episoItem = PodcastParser.parserEpisode(episoObj)
            list.add(episoItem)
        }
        return list
    }

    override fun getRequestPath(): String {
        return "/v1.0/podcast/episodes/trending_v2"
    }
}
