/*
 * Looks up radio station details for a list of ids by POSTing them to the service's fm batch
 * endpoint as one comma-joined "fm_ids" value. setIds has to run before the request is made,
 * because it is what fills postData. When there are more than ten ids, this source requests only
 * the first ten. Each later group of ten is fetched on the IO dispatcher by a new instance, and
 * those results are inserted into a PlaylistWithTypeDetailRepository instead of being returned
 * here. parser builds one MediaItem per station that has stream addresses.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import download.DataCallback
import download.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource
import app.util.DebugLog

class RadioDetailByListIdDS : BaseOurServiceDataSource<MediaItem>() {

    init {
        setHaveMore(false)
    }



    /**
     * Joins the ids with commas and no trailing comma, so ["1","2"] becomes "1,2". Calling this
     * again replaces the earlier "fm_ids" value.
     */
    private fun addPostData(list: List<String>) {
        val sb = StringBuilder()
        list.forEachIndexed { index, id ->
            sb.append(id)
            if (index != list.size - 1) {
                sb.append(",")
            }
        }
        postData.put("fm_ids", sb.toString())
    }

    private fun requestOther(other: List<List<String>>) {
        DebugLog.logger.log("RadioDetailByListIdDS", "other size = ${other.size}")
        // A single repository is created before the loop, and every extra group's callback inserts
        // into it.
        val raidoCollectRepository = PlaylistWithTypeDetailRepository(RadioApp.getInstance(),
            2)
        MainScope().launch(Dispatchers.IO) {
            other.forEach { it ->
                DebugLog.logger.log("RadioDetailByListIdDS", "reqeust it  = $it")
                // Each group gets its own source, so its postData holds only those ids. At most
                // ten ids means setIds on it never splits again.
                val newDs =  RadioDetailByListIdDS()
                newDs.setIds(it.toMutableList())
                newDs.requestWithCallBack(object : DataCallback<List<MediaItem>> {
                    override fun onSuccess(result: List<MediaItem>?) {
                        if (result!!.isNotEmpty()) {
                            DebugLog.logger.log("RadioDetailByListIdDS", "insert result  = $result")
                            MainScope().launch(Dispatchers.IO) {
                                raidoCollectRepository.insertItems(result)
                            }
                        }
                    }

                    override fun onFail(msg: String?) {

                    }
                })
            }
        }
    }

    override fun httpRequest(
        url: String,
        postData: MutableMap<String, String>,
        callBack: HttpClient.Callback
    ): Int {
        return httpClient.post(url, null, postData, null, callBack)
    }

    override fun preload() {
        (itemData.value as MutableList<*>?)?.clear()
    }

    override fun getRequestPath(): String {
        return "/v1.0/fm/query/batch/by_ids"
    }

    // Only the first ten ids go into this request; the rest are fetched separately and stored.
    fun setIds(ids: MutableList<String>) {
        if (ids.size > 10) {
            // With 15 ids, chunked gives groups of 10 and 5. The first 10 are posted here and the
            // 5 are passed to requestOther.
            val list = ids.chunked(10).toMutableList()
            addPostData(list[0])
            list.removeAt(0)
            requestOther(list)
        } else {
            addPostData(ids)
        }
    }


    /**
     * The returned list can be shorter than the response array. That happens because stations
     * whose "streams" array is empty are skipped entirely.
     */
    override fun parser(result: String): MutableList<MediaItem> {
        val arr = JSONArray(result)
        val list = ArrayList<MediaItem>(arr.length())
        for (i in 0 until arr.length()) {
            val item = arr.getJSONObject(i)
            val media = MediaItem()
            val jStreams = item.getJSONArray("streams")
            val size = jStreams.length()
            // A station with no streams is left out before any of its fields are read. Because of
            // this, a missing id or title on such an entry never throws.
            if (size != 0) {
                for (j in 0 until size) {
                    val stream = jStreams.getJSONObject(j)
                    val str = stream.getString("stream")
                    if (str.startsWith("http") || str.startsWith("rtmp")) {
                        media.addUrl(str)
                    } else {
                        media.addUrl("https://$str")
                        media.addUrl("http://$str")
                    }
                }
                media.mediaId = item.getString("id")
                // Newlines become spaces, and any leading or trailing characters at or below the
                // space character are trimmed.
                media.title = item.getString("title").replace("\n".toRegex(), " ")
                    .trim { it <= ' ' }
                media.icon = item.getString("icon")
                media.area = item.getString("loc")
                // Unlike the fields around it, which use getString and throw if the key is
                // missing, "sty" is read with optString, so a missing "sty" does not fail parsing.
                media.tag = item.optString("sty")
                media.areaCode = item.getString("area")
                media.mediaType = MediaItem.TYPE_RADIO
                media.duration = -1
                media.progress = -1
                list.add(media)
            }
        }
        return list
    }
}
