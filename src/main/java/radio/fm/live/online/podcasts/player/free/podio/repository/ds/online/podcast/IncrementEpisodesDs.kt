/*
 * Posts a published_ts value to a feed's recent-episodes path and returns the episodes in the
 * response as protos. When the feed already has a disk cache entry, those new episodes are placed
 * ahead of the cached ones and the entry is rewritten. setUp must be called first, because feedId
 * is used both in the request path and as the cache key.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import download.HttpClient
import org.json.JSONArray
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.NewDiskCacheHelper

class IncrementEpisodesDs : BaseOurServiceDataSource<ParseMediaItemProto.MediaItemProto>() {

    private var feedId = ""
    private var published_ts = ""

    init {
        setHaveMore(false)
    }

    override fun getRequestPath(): String {
        return "/v1.0/podcast/$feedId/episodes/recent"
    }

    override fun httpRequest(
        url: String?,
        postData: MutableMap<String, String>?,
        callBack: HttpClient.Callback?
    ): Int {

        return httpClient.post(url, null, postData, null, callBack)
    }

    /**
     * Saves the feed id and puts published_ts into postData, which is sent as the POST body
     * fields.
     */
    fun setUp(feedId: String, published_ts: String) {
        this.feedId = feedId
        this.published_ts = published_ts
        postData["published_ts"] = published_ts
    }


    override fun preload() {

    }

    override fun parser(result: String?): MutableList<ParseMediaItemProto.MediaItemProto> {
        val array = JSONArray(result)
        val list = mutableListOf<ParseMediaItemProto.MediaItemProto>()
        for (i in 0 until array.length()) {
            val episoObj = array.getJSONObject(i)
            val episoItem = PodcastParser.parserProtoEpisode(episoObj)
            if (null != episoItem) list.add(episoItem)
        }
        // The merge runs only when a cache entry exists and at least one episode parsed. For
        // example, 3 new and 4 cached items are stored as 7, with the new items first. The stored
        // date comes from the first new item.
        if (NewDiskCacheHelper.getInstance().isCached(feedId) && list.size > 0) {
            val bytes = NewDiskCacheHelper.getInstance().getBytes(feedId)
            if (null != bytes) {
                //获取缓存的数据
                val cacheDsList =
                    ParseMediaItemProto.MediaItemList.parseFrom(bytes).mediaItemProtosList
                //add到现在的数据的index 0位置
                val combineList = list + cacheDsList
                NewDiskCacheHelper.getInstance()
                    .remove(feedId)//remove the old cache then write the new data
                val listBuilder = ParseMediaItemProto.MediaItemList.newBuilder()
                listBuilder.addAllMediaItemProtos(combineList)
                val tobyteArray = listBuilder.build().toByteArray()
                NewDiskCacheHelper.getInstance()
                    .putByteArray(
                        feedId,
                        tobyteArray,
                        combineList[0].pubDate
                    )//combinList[0] is the nearest item
            } else {
                NewDiskCacheHelper.getInstance().remove(feedId)
            }
        }
        // Always the parsed response items alone, whether or not a merge happened, so the caller
        // never receives the cached episodes from this method.
        return list
    }
}
