/*
 * Looks up podcast details for a list of feed ids by POSTing them to the service's batch endpoint
 * as one comma-joined "feed_ids" value. setIds has to be called before the request is made,
 * because it is what fills postData. When there are more than ten ids, only the first ten go into
 * this source's own request. Each later group of ten is fetched on the IO dispatcher by a new
 * instance, and those results are written to the subscription repository instead of being returned
 * here. parser turns the JSON array in the response into Podcast objects through PodcastParser.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import download.DataCallback
import download.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser
import app.util.DebugLog

class PodcastDetailByListIdDS : BaseOurServiceDataSource<Podcast>() {

    /**
     * Paging is turned off when the source is built, because the batch lookup has no later pages
     * to ask for.
     */
    init {
        setHaveMore(false)
    }


    /**
     * Joins the ids with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c". Calling
     * this again replaces the earlier "feed_ids" value.
     */
    private fun addPostData(list: MutableList<String>) {
        val sb = StringBuilder()
        list.forEachIndexed { index, id ->
            sb.append(id)
            if (index != list.size - 1) {
                sb.append(",")
            }
        }
        postData.put("feed_ids", sb.toString())
    }

    private fun requestOther(other: List<List<String>>) {
        DebugLog.logger.log("PodcastDetailByListIdDS", "other size = ${other.size}")
        val subscriptionRepository = PodcastSubscriptionRepository.instance
        MainScope().launch(Dispatchers.IO) {
            other.forEach { it ->
                DebugLog.logger.log("PodcastDetailByListIdDS", "reqeust it  = $it")
                // Each extra group gets its own data source, so its postData holds only that
                // group. A group has at most ten ids, so setIds on it never splits again.
                val newDs =  PodcastDetailByListIdDS()
                newDs.setIds(it.toMutableList())
                newDs.requestWithCallBack(object : DataCallback<List<Podcast>> {
                    override fun onSuccess(result: List<Podcast>?) {
                        // Results from the extra groups are stored in the repository and never
                        // reach this source's itemData.
                        if (result!!.isNotEmpty()) {
                            DebugLog.logger.log("PodcastDetailByListIdDS", "insert result  = $result")
                            MainScope().launch(Dispatchers.IO) {
                                subscriptionRepository.insert(result)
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
        return "/v1.0/podcast/query/batch/by_ids_v3"
    }

    // Only the first ten ids go into this request; the rest are fetched separately and stored.
    fun setIds(ids: MutableList<String>) {
        // With 23 ids, chunked gives groups of 10, 10 and 3. The first 10 are posted here and the
        // other two groups are passed to requestOther.
        if (ids.size > 10) {
            val list = ids.chunked(10).toMutableList()
            addPostData(list[0].toMutableList())
            list.removeAt(0)
            requestOther(list)
        } else {
            addPostData(ids)
        }
    }

    /**
     * Each array element becomes one Podcast, in response order. A body that is not a JSON array
     * makes JSONArray throw.
     */
    override fun parser(result: String): MutableList<Podcast>? {
        DebugLog.logger.log("PodcastDetailByListIdDS", "parser = $result")
        val arr = JSONArray(result)
        val list = ArrayList<Podcast>(arr.length())
        for (i in 0 until arr.length()) {
            list.add(PodcastParser.parserPodcast(arr.getJSONObject(i)))
        }
        return list
    }
}
