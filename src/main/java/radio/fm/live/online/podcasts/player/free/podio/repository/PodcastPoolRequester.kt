/*
 * Batches podcast id lookups so that at most one request of up to 20 ids is in flight, and merges
 * cached and fetched results into one LiveData. addRequest first posts disk-cached copies and
 * queues the remaining ids in waitPool. startRequest moves a batch into requestingPool and calls
 * the subclass's request. When the subclass's itemData emits, results may be cached, missing ids
 * get placeholder entries, podcastData is posted and the next batch starts. Both pools are guarded
 * by locking on the instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.launchInDefault
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.DiskCacheHelper
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.NewDiskCacheHelper
import app.download.TaskExecutor
import java.util.AbstractCollection

abstract class PodcastPoolRequester {
    /**
     * Ids queued for fetching; since this is a set, repeated ids collapse to one.
     */
    private val waitPool = HashSet<String>()
    /**
     * Ids of the single in-flight batch; non-empty means a request is outstanding, and addRequest
     * skips these ids.
     */
    private val requestingPool = HashSet<String>()
    private val podcastData = MutableLiveData<List<Podcast>?>()
    /**
     * Upper bound on ids per request, and on the list size that filter pads with placeholders.
     */
    private val simpleRequestLimitCount = 20

    init {
        DiskCacheHelper.getInstance().init(RadioApp.getInstance())
        // initRequester runs before itemData is read below, so the subclass must have itemData
        // ready once it returns; observeForever also requires construction on the main thread.
        initRequester()

        itemData.observeForever {
            if (it != null && cacheAble()) {
                for (podcast in it) {
                    saveToCache(podcast)
                }
            }
            // Same lock as addRequest, since the lambdas capture the requester as this; clearing
            // requestingPool after filter is what lets startRequest send the next batch.
            synchronized(this) {
                if (it != null) {
                    filter(ArrayList(it))
                } else {
                    filter(ArrayList<Podcast>())
                }
                requestingPool.clear()
                startRequest()
            }
        }
    }

    /**
     * Posts the returned podcasts plus a placeholder (id set, title null) for each requested id
     * that did not come back, e.g. 5 requested and 3 returned gives 3 real entries and 2
     * placeholders.
     */
    private fun filter(podcastList: MutableList<Podcast>) {
        if (requestingPool.isEmpty()) {
            return
        }
        if (!podcastList.isEmpty()) {
            // Equal counts are taken to mean every id was answered, so keys are not matched one by
            // one.
            if (podcastList.size == requestingPool.size) {
                requestingPool.clear()
            } else {
                for (podcast in podcastList) {
                    requestingPool.remove(getItemKey(podcast))
                }
            }
        }
        //空数据占位
        for (s in requestingPool) {
            // Padding stops once the list holds 20 entries.
            if (podcastList.size == simpleRequestLimitCount) {
                break
            }
            val podcast = Podcast()
            podcast.id = s
            podcast.title=null
            podcastList.add(podcast)
        }
        podcastData.postValue(podcastList)
    }

    /**
     * Off the main thread, turns the episodes into a protobuf list, with null strings becoming
     * empty, and replaces any earlier entry under the podcast id; podcasts with no episodes write
     * nothing.
     */
    private fun saveToCache(podcast: Podcast) {
        MainScope().launchInDefault {
            val mediaItemProtoList =
                java.util.ArrayList<ParseMediaItemProto.MediaItemProto>()
            if (podcast.episodes.size > 0) {
                for (mediaItem in podcast.episodes) {
                    val listBuilder: ParseMediaItemProto.MediaItemProto.Builder =
                        ParseMediaItemProto.MediaItemProto.newBuilder()
                    listBuilder.setMediaId(if (mediaItem.mediaId == null) "" else mediaItem.mediaId)
                    listBuilder.setTitle(if (mediaItem.title == null) "" else mediaItem.title)
                    listBuilder.setUrl(if (mediaItem.url == null) "" else mediaItem.url)
                    listBuilder.setIcon(if (mediaItem.icon == null) "" else mediaItem.icon)
                    listBuilder.setPodcastTitle(if (mediaItem.podcastTitle == null) "" else mediaItem.podcastTitle)
                    listBuilder.setPodcastId(if (mediaItem.podcastId == null) "" else mediaItem.podcastId)
                    listBuilder.setArea(if (mediaItem.area == null) "" else mediaItem.area)
                    listBuilder.setExpand(if (mediaItem.expand == null) "" else mediaItem.expand)
                    listBuilder.setPubDate(mediaItem.pubDate)
                    listBuilder.setDuration(mediaItem.duration)
                    listBuilder.setProgress(mediaItem.progress)
                    listBuilder.setMediaType(mediaItem.mediaType)
                    mediaItemProtoList.add(listBuilder.build())
                }
                val itemsBuilder: ParseMediaItemProto.MediaItemList.Builder =
                    ParseMediaItemProto.MediaItemList.newBuilder()
                itemsBuilder.addAllMediaItemProtos(mediaItemProtoList)
                val byteArray = itemsBuilder.build().toByteArray()
                val podcastId = podcast.id
                if (NewDiskCacheHelper.getInstance().isCached(podcastId)) {
                    NewDiskCacheHelper.getInstance().remove(podcastId)
                }
                // The first episode's pubDate is passed along with the bytes.
                NewDiskCacheHelper.getInstance()
                    .putByteArray(podcastId, byteArray, mediaItemProtoList[0].pubDate)
            }
        }
    }


    /**
     * Does nothing while a batch is outstanding or nothing is waiting; the caller must hold the
     * lock. With 45 waiting ids, batches of 20, 20 and 5 go out one after another, in HashSet
     * iteration order.
     */
    private fun startRequest() {
        if (requestingPool.isEmpty()) {
            if (waitPool.isEmpty()) {
                return
            }
            val sb = StringBuilder()
            var i = 0
            for (s in waitPool) {
                if (i == simpleRequestLimitCount) {
                    break
                }
                sb.append(s).append(",")
                requestingPool.add(s)
                i++
            }
            waitPool.removeAll(requestingPool)
            // Drops the trailing comma, so ids a and b give a,b.
            sb.deleteCharAt(sb.length - 1)
            request(sb.toString())
        }
    }

    protected abstract fun cacheAble(): Boolean

    protected abstract fun getCacheExpiration(): Long

    protected abstract fun initRequester()

    protected abstract val itemData: LiveData<List<Podcast>?>

    protected abstract fun getItemKey(item: Podcast): String

    protected abstract fun request(ids: String?)

    /**
     * Always forces a network request, even when a fresh cache entry exists.
     */
    fun addRequest(ids: AbstractCollection<String>) {
        addRequest(ids, true)
    }

    fun getPodcastData(): LiveData<List<Podcast>?> {
        return podcastData
    }

    /**
     * On a TaskExecutor thread, cached copies are posted at once and ids are queued for fetching
     * unless the cache is fresh and forceRequest is false.
     */
    fun addRequest(ids: Iterable<String>, forceRequest: Boolean) {
        TaskExecutor.getInstance().execute {
            val cacheList: MutableList<Podcast> = ArrayList()
            val request: MutableList<String> = ArrayList()
            for (podcastId in ids) {
                if (synchronized(this) { requestingPool.contains(podcastId) }) {
                    continue
                }
                if (cacheAble()) {
                    // Entries older than 30 days (2,592,000,000 ms) are not returned at all.
                    val cacheResult = DiskCacheHelper.getInstance()
                            .getCacheResult(getCacheKey(podcastId), 30 * 24 * 60 * 60 *
                                    1000L)
                    //有缓存数据
                    if (cacheResult != null) {
                        val json = cacheResult.json
                        try {
                            val get = JSONObject(json)
                            val podcast = PodcastParser.parserPodcast(get)
                            if (!podcast.episodes.isEmpty()) {
                                cacheList.add(podcast)
                            }
                            // Fresh means createTime plus getCacheExpiration is still ahead: with
                            // an expiration of 3,600,000 and an entry 1,000,000 ms old, a
                            // non-forced call skips the network. Any parse failure falls through
                            // to a fetch.
                            if (cacheResult.createTime + getCacheExpiration() > System.currentTimeMillis()) {
                                if (!forceRequest) {
                                    continue
                                }
                            }
                        } catch (ignore: Exception) {
                        }
                    }
                }
                request.add(podcastId)
            }
            //填入缓存数据
            if (!cacheList.isEmpty()) {
                // Cached podcasts are posted before any fetched ones, so observers may see two
                // emissions.
                podcastData.postValue(cacheList)
            }
            synchronized(this) {
                waitPool.addAll(request)
                startRequest()
            }
        }
    }

    /**
     * Writable view of the same LiveData that getPodcastData returns.
     */
    fun getMutablePodcastData(): MutableLiveData<List<Podcast>?> {
        return podcastData
    }


    companion object {


        fun getCacheKey(id: String):String {
            // Disk key read by addRequest, e.g. id 42 gives p_42.
            return "p_$id"
        }

    }
}
