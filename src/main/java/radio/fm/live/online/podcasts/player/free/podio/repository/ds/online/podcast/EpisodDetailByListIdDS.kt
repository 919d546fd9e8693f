/*
 * Loads full episode details for a list of episode ids through a batch POST endpoint, with a proto
 * cache entry keyed by the id list. setIds sends at most ten ids in this request and fetches any
 * further groups of ten with separate instances on the IO dispatcher. Those extra results are
 * passed to PlayManager's addToPlayList rather than returned here. parser produces the MediaItems
 * and, as a side effect, the serialized proto bytes that getProtoCacheByte hands back for caching.
 * parseCacheByte reverses that serialization.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import download.HttpClient
import download.DataCallback
import app.util.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.NewBaseOurServiceDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser

class EpisodDetailByListIdDS : NewBaseOurServiceDataSource<MediaItem>() {

    /**
     * Set only by parser. It stays null until a response has been parsed.
     */
    private var cacheByte: ByteArray? = null

    init {
        setHaveMore(false)
    }


    /**
     * Joins the ids with commas and no spaces, so ["a","b","c"] is sent as "a,b,c". The same
     * string feeds getCacheKey.
     */
    private fun addPostData(list: List<String>) {
        val builder = StringBuilder()
        for (i in list.indices) {
            builder.append(list[i])
            if (i != list.size - 1) builder.append(",")
        }
        postData["episode_ids"] = builder.toString()
    }

    /**
     * Every remaining chunk gets its own data source and request, launched inside one IO
     * coroutine. Only non-empty results are used, and they go to the playlist rather than into
     * this instance's itemData. Failures are ignored.
     */
    private fun requestOther(other: List<List<String>>) {
        DebugLog.logger.log("EpisodDetailByListIdDS", "other size = ${other.size}")
        MainScope().launch(Dispatchers.IO) {
            other.forEach {
                DebugLog.logger.log("EpisodDetailByListIdDS", "reqeust it  = $it")
                val ds = EpisodDetailByListIdDS()
                ds.setIds(it.toMutableList())
                ds.requestWithCallBack(object : DataCallback<MutableList<MediaItem>> {
                    override fun onSuccess(data: MutableList<MediaItem>?) {
                        if (data?.isNotEmpty()!!) {
                            DebugLog.logger.log("EpisodDetailByListIdDS", "insert result  = $data")
                            MainScope().launch(Dispatchers.IO) {
                                PlayManager.getInstance().apply {
                                    addToPlayList(RadioApp.getInstance(), 4, data)
                                }
                            }
                        }
                    }

                    override fun onFail(errorMsg: String?) {

                    }

                })
            }
        }

    }

    // One cache entry per id list; the default key, the request id, is "-1" for every list.
    override fun getCacheKey(): String {
        return "episodes_" + Integer.toHexString((postData["episode_ids"] ?: "").hashCode())
    }

    override fun getRequestPath(): String {
        return "/v1.0/podcast/episode/batch/by_ids"
    }

    override fun httpRequest(
        url: String,
        postData: MutableMap<String, String>,
        callBack: HttpClient.Callback
    ): Int {
        return httpClient.post(url, null, postData, null, callBack)
    }

    /**
     * Empties the current item list, if it is a mutable list, before new data arrives.
     */
    override fun preload() {
        (itemData.value as MutableList<*>?)?.also {
            it.clear()
        }
    }


    /**
     * For example, 25 ids split into chunks of 10, 10 and 5. This instance posts the first 10, and
     * the other two chunks are requested through requestOther. Ten or fewer ids are posted as they
     * are.
     */
    fun setIds(ids: MutableList<String>) {
        if (ids.size > 10) {
            val other = ids.chunked(10)
            val list = other[0].toMutableList()
            addPostData(list)
            val mutables = other.toMutableList()
            mutables.removeAt(0)
            requestOther(mutables)
        } else addPostData(ids)
    }

    /**
     * Rebuilds MediaItems from the bytes produced by parser. Any parse failure returns null
     * instead of throwing.
     */
    override fun parseCacheByte(cacheByte: ByteArray?): MutableList<MediaItem>? {
        return try {
            val cacheList = mutableListOf<MediaItem>()
            val cacheDsList =
                ParseMediaItemProto.MediaItemList.parseFrom(cacheByte).mediaItemProtosList
            cacheDsList.forEach {
                val itemData =
                    PodcastParser.getMediaItemFromProto(it)
                cacheList.add(itemData)
            }
            cacheList
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Each JSON object is parsed twice, once as a MediaItem and once as a proto. Protos that come
     * back null are skipped, so the cached bytes can hold fewer entries than the returned list.
     */
    override fun parser(result: String): MutableList<MediaItem> {
        val array = JSONArray(result)
        val list = mutableListOf<MediaItem>()
        val cacheList = mutableListOf<ParseMediaItemProto.MediaItemProto>()
        for (i in 0 until array.length()) {
            val episoObj = array.getJSONObject(i)
            val episoItem = PodcastParser.parserEpisode(episoObj)
            val protoItem = PodcastParser.parserProtoEpisode(episoObj)
            protoItem?.apply { cacheList.add(this) }
            list.add(episoItem)
        }
        val listBuilder = ParseMediaItemProto.MediaItemList.newBuilder()
        listBuilder.addAllMediaItemProtos(cacheList)
        val tobyteArray = listBuilder.build().toByteArray()
        cacheByte = tobyteArray
        return list
    }

    /**
     * A constant 0 for every response.
     */
    override fun getLastPubDate(): Long {
        return 0
    }

    override fun getProtoCacheByte(): ByteArray? {
        return cacheByte
    }
}
