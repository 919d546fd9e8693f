package radio.fm.live.online.podcasts.player.free.podio.repository

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.UserSessionManager
import app.core.launchInDefault
import app.core.launchInMain
import kotlinx.coroutines.MainScope
import app.download.TaskExecutor
import app.util.DebugLog
import app.util.DeviceId
import java.util.Date
import java.util.TimeZone
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PodcastSqlDS
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastSubReportDS
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastSubSyncDS
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.NewDiskCacheHelper

class PodcastSubscriptionRepository private constructor() {

    companion object {

        @JvmStatic
        val instance: PodcastSubscriptionRepository
            get() = PodcastSubscriptionRepositoryIn.instance
    }

    private object PodcastSubscriptionRepositoryIn {
        val instance = PodcastSubscriptionRepository()
    }

    private val TAG = PodcastSubscriptionRepository::class.java.simpleName

    private val requestManager = PodcastEpisodesRequester()

    private var podcastDS: PodcastSqlDS? = null
    private var subReportDS: PodcastSubReportDS?= null
    private var subSyncDS: PodcastSubSyncDS? = null

    private var refresh = false

    var podcastData: MediatorLiveData<MutableList<Podcast>?> = MediatorLiveData()

    private val podcastKeys = HashMap<String, Podcast>()

    private val updatedPodcastKeys = HashSet<String>()
    private val updatedPodcasts = ArrayList<Podcast>()

    var updatedData: MediatorLiveData<List<Podcast>?> = MediatorLiveData()

    init {
        podcastData.addSource(requestManager.getPodcastData()) {


            TaskExecutor.getInstance().execute {
                onOnlineChanged(it)
            }

        }

        updatedData.addSource(podcastData) {
        }

    }

    val localChangeLock = Any()

    private fun onLocalChanged(changed: MutableList<Podcast>?) {
        DebugLog.logger.error(TAG, "onLocalChanged changed podcasts = ${changed?.size}")

        if (changed.isNullOrEmpty()){

            podcastData.postValue(ArrayList<Podcast>())
            return
        }

        val podcastsSet = HashSet<String>(changed.size)


        val podcastsList = podcastData.value
        if(!podcastsList.isNullOrEmpty()){

            val newList = ArrayList<Podcast>()

            // an already loaded podcast is kept in place of the changed one
            changed.forEach { newr ->
                var cur = podcastsList.firstOrNull {
                    it.id == newr.id
                }

                if (cur != null) {
                    newList.add(cur)
                } else {
                    newList.add(newr)
                }
            }


            if (newList.size > 1) {
                newList.sortByDescending {
                    it.sub_date_ms
                }
            }

            newList.forEach {

                if (it.episodes.isEmpty()) {

                    if (!NewDiskCacheHelper.getInstance().isCached(it.id)) {
                        podcastsSet.add(it.id)
                    } else {

                        val mediaItemList = ArrayList<MediaItem>()
                        NewDiskCacheHelper.getInstance().getBytes(it.id)?.apply {
                            val MediaItems = ParseMediaItemProto.MediaItemList.parseFrom(this)
                            for (item in MediaItems.mediaItemProtosList) {
                                mediaItemList.add(PodcastParser.getMediaItemFromProto(item))
                            }
                            it.episodes = mediaItemList
                        } ?: NewDiskCacheHelper.getInstance().remove(it.id)


                    }
                    podcastKeys[it.id] = it

                    val pubData = it.latest_pub_date_ms

                    DebugLog.logger.debug(TAG, "podcast pubData = " + pubData)
                    DebugLog.logger.debug(TAG, "podcast pubData = " + Date(pubData))
                }

            }
            podcastData.postValue(newList)


            if (podcastsSet.size > 0) {
                requestPodcasts(podcastsSet)
            }

        }else{
            if (changed.size > 1) {
                changed.sortByDescending {
                    it.sub_date_ms
                }
            }


            changed.forEach {

                if (it.episodes.isEmpty()) {

                if (!NewDiskCacheHelper.getInstance().isCached(it.id)) {
                    podcastsSet.add(it.id)
                } else {

                val mediaItemList = ArrayList<MediaItem>()
                NewDiskCacheHelper.getInstance().getBytes(it.id)?.apply {
                    val MediaItems = ParseMediaItemProto.MediaItemList.parseFrom(this)
                    for (item in MediaItems.mediaItemProtosList) {
                        mediaItemList.add(PodcastParser.getMediaItemFromProto(item))
                    }
                    it.episodes = mediaItemList
                }

            }

            }


            podcastKeys[it.id] = it
                val pubData = it.latest_pub_date_ms
                DebugLog.logger.debug(TAG, "podcast pubData = " + Date(pubData))

                DebugLog.logger.debug(TAG, "podcast latest_pub_date_ms = " + it.latest_pub_date_ms)
            }

            podcastData.postValue(changed)

            if (podcastsSet.size > 0) {
                requestPodcasts(podcastsSet)
            }
        }
    }

    private fun onOnlineChanged(online: List<Podcast>?){

        if(online == null){
            return
        }

        val updatePodcasts = ArrayList<Podcast>()

        podcastData.value?.also {cur->
            cur.forEach { old ->
                var newr = online.firstOrNull {
                    it.id == old.id
                }
                if(newr != null){
                    // the online copy takes over the local fields
                    newr.apply {

                        title = old.title
                        rss = old.rss
                        subState = old.subState
                        latest_pub_date_ms = old.latest_pub_date_ms
                        sub_date_ms = old.sub_date_ms
                        categories = old.categories
                        description = old.description
                        itunes_id = old.itunes_id
                        language = old.language
                        publisher = old.publisher
                        thumbnail = old.thumbnail
                        unread_count = old.unread_count
                        updatePodcasts.add(this)
                    }
                }else{
                    updatePodcasts.add(old)
                }
            }

            podcastData.postValue(updatePodcasts)


        }

    }

    private fun onSinglePodcastChange(single: Podcast){

        DebugLog.logger.debug(TAG, "onSinglePodcastChange title = " + single.title)

        val podcastsList = podcastData.value
        val newList = ArrayList<Podcast>()
        podcastsList?.forEach {

            if(it.id == single.id){

                val podcast = single
                if (podcast.episodes.isEmpty()) {

                    if (NewDiskCacheHelper.getInstance().isCached(it.id)) {

                        val mediaItemList = ArrayList<MediaItem>()

                        val byes = NewDiskCacheHelper.getInstance().getBytes(it.id)

                        if (byes != null) {
                            val MediaItems = ParseMediaItemProto.MediaItemList.parseFrom(byes)
                            for (item in MediaItems.mediaItemProtosList) {
                                mediaItemList.add(PodcastParser.getMediaItemFromProto(item))
                            }
                            podcast.episodes = mediaItemList
                        }
                    }
                    podcastKeys[podcast.id] = podcast

                    val pubData = podcast.latest_pub_date_ms

                    DebugLog.logger.debug(TAG, "podcast pubData = " + pubData)
                    DebugLog.logger.debug(TAG, "podcast pubData = " + Date(pubData))
                }

                newList.add(single)
            }else{
                newList.add(it)
            }

        }

        MainScope().launchInMain {
            podcastData.postValue(newList)
        }


    }


    private fun requestPodcasts(podcastsSet: Iterable<String>) {
        requestManager.addRequest(podcastsSet, refresh)
        if (refresh) {
            refresh = false
        }
    }

    private fun subSync(newPodcasts: List<Podcast>?) {
        if (newPodcasts.isNullOrEmpty()) return
        val ds = subSyncDS ?: PodcastSubSyncDS().also { subSyncDS = it; it.setup(TimeZone.getDefault().rawOffset.toLong(), DeviceId.getDeviceId()) }
        ds.setData(newPodcasts)
        ds.request()
    }

    private fun subReport(newPodcasts: List<Podcast?>?, status: Int) {
        val podcasts = newPodcasts?.filterNotNull()
        if (podcasts.isNullOrEmpty()) return
        val ds = subReportDS ?: PodcastSubReportDS().also { subReportDS = it; it.setup(TimeZone.getDefault().rawOffset.toLong(), DeviceId.getDeviceId()) }
        ds.setData(podcasts, status)
        ds.request()
    }

    private fun update(podcast: Podcast): Boolean {
        val cur = podcastKeys[podcast.id]
        var updated = false
        if (cur != null) {
            cur.unread_count = 0
            cur.episodes = podcast.episodes
            for (item in cur.episodes) {
                // unread episodes are counted up to 10
                if (item.pubDate > cur.latest_pub_date_ms) {
                    if (cur.unread_count < 10) {
                        cur.unread_count++
                    }
                }
                if (TextUtils.isEmpty(item.icon)) {
                    item.icon = cur.thumbnail
                }
            }
            if (podcast.latest_pub_date_ms > cur.latest_read_date_ms && !updatedPodcastKeys.contains(cur.id)) {
                updatedPodcastKeys.add(cur.id)
                updatedPodcasts.add(cur)
            }
            cur.latest_pub_date_ms = podcast.latest_pub_date_ms
            updated = true
        }
        return updated
    }



    fun checkSubscriptionState(podcastId: String): LiveData<Boolean> {

        val mediator = MediatorLiveData<Boolean>()
        val source = podcastDS!!.getPodcast(podcastId)
        mediator.addSource(source) {
            mediator.value = !(it as List<*>?).isNullOrEmpty()
        }
        return mediator
    }

    fun getPodcasts(): List<Podcast>? {
        return podcastDS?.podcast2List

    }



    val subCount: Int
        get() = podcastKeys.size

    fun getSubTime(podcast: Podcast): Long {
        return podcastKeys[podcast.id]?.let { it.sub_date_ms } ?: 0L
    }

    @JvmName("getUpdatedData_2")
    fun getUpdatedData(): LiveData<List<Podcast>?> {
        return updatedData
    }

    fun insert(podcast: Podcast?) {

        podcast?.apply {
            UserSessionManager.instance.setPodcastSubscribed(this, true)

            if (episodes.isNotEmpty()) {
                latest_pub_date_ms = episodes[0].pubDate
            }
            if (!podcastKeys.containsKey(podcast.id)) {
                podcastKeys[podcast.id] = podcast
            }
            subReport(this, 1)
            podcastDS?.insert(podcast)

        }

    }

    fun insertAll(podcastList: List<Podcast>) {
        for (podcast in podcastList) {
            if (!podcastKeys.containsKey(podcast.id)) {
                podcastKeys[podcast.id] = podcast
                podcastData.value?.add(podcast)
            }
        }

        podcastDS?.insertAll(podcastList)

    }

    fun isSub(podcast: Podcast): Boolean {
        return podcastKeys.containsKey(podcast.id)
    }

    fun refresh() {

        refresh = true

        if (podcastKeys.isNotEmpty()) {
            requestPodcasts(podcastKeys.keys)
        }

    }

    fun remove(podcast: Podcast?) {

        podcast?.apply {
            UserSessionManager.instance.setPodcastSubscribed(this, false)
            val key = podcast!!.id
            if (podcastKeys.containsKey(key)) {
                podcastKeys.remove(key)
            }
            podcastDS?.remove(podcast)

        }

    }


    fun removeAll() {
        podcastData.postValue(null)
        podcastDS?.removeAll()
        podcastKeys.clear()

    }

    fun setup(context: Context?) {


                if (null == podcastDS ) {
                    podcastDS = PodcastSqlDS(context)
                    podcastData.addSource(podcastDS!!.podcasts) {

                        MainScope().launchInDefault {
                            synchronized(localChangeLock){
                                @Suppress("UNCHECKED_CAST")
                                onLocalChanged(it as MutableList<Podcast>?)
                            }

                        }
                    }
                }


    }

    fun updatePodcast(newpodcast: Podcast){
        podcastDS?.update(newpodcast)
        onSinglePodcastChange(newpodcast)
    }

    fun updatePodcastPubTime(podcastId: String, time: Long) {
        val podcast = podcastKeys[podcastId]
        if (null != podcast) {
            if (time > podcast.latest_pub_date_ms) {
                podcast.latest_pub_date_ms = time
                podcastData.value = podcastData.value
            }
        }


    }

    fun updatePodcastReadTime(podcast: Podcast, time: Long) {
        if (time > podcast.latest_read_date_ms) {
            podcast.latest_read_date_ms = time
            updatePodcastReadTime(podcast.id, time)
            subReport(podcast, 1)
        }

    }


    private fun subReport(podcast: Podcast, status: Int) {
        val podcasts = ArrayList<Podcast>(1)
        podcasts.add(podcast)
        subReport(podcasts, status)
    }


    fun refresh(podcastId: String, unreadCount: Int) {

        val newList = ArrayList<Podcast>()


        MainScope().launchInDefault {

            if(podcastId.length > 0){

                val podcast = podcastKeys[podcastId] ?: return@launchInDefault

                val mediaItemList = ArrayList<MediaItem>()
                if (NewDiskCacheHelper.getInstance().isCached(podcast.id)) {
                    val byes = NewDiskCacheHelper.getInstance().getBytes(podcast.id) ?: let {
                        NewDiskCacheHelper.getInstance().remove(podcast.id)
                        return@launchInDefault
                    }

                    val MediaItems = ParseMediaItemProto.MediaItemList.parseFrom(byes)
                    for (item in MediaItems.mediaItemProtosList) {
                        mediaItemList.add(PodcastParser.getMediaItemFromProto(item))
                    }
                    podcast.unread_count = unreadCount
                    podcast.episodes = mediaItemList


                    var copyList = ArrayList<Podcast>()
                podcastData.value?.let { copyList.addAll(it) }

                    if(copyList.size > 0){

                        val copyPodcastlist = ArrayList<Podcast>()
                        newList.forEach {
                            var cp = it
                            if (it.id == podcast.id) {
                                cp = podcast
                            }
                            copyPodcastlist.add(cp)
                        }


                        podcastKeys[podcastId] = podcast

                        updatePodcast(podcast)

                        DebugLog.logger.debug(TAG, "refresh podcast " + podcast.title + " and count = " + podcast.unread_count)

                    }

                }

            }

        }
    }

    fun updatePodcastReadTime(podcastId: String, time: Long) {
        var podcast = podcastKeys[podcastId]
        if (null != podcast) {
            if (podcast.latest_read_date_ms >= time) {
                return
            }
            podcast.latest_read_date_ms = time
            subSync(listOf(podcast))
        }
        podcastDS?.updateReadTime(podcastId, time)
    }

    fun insert(podcastList: List<Podcast?>) {
        for (podcast in podcastList) {
            podcast?.apply {
                if (!podcastKeys.containsKey(podcast.id)) {
                    podcastKeys[podcast.id] = podcast
                    podcastData.value?.add(podcast)
                }
            }
        }

        subReport(podcastList, 1)
        podcastDS?.insert(podcastList)
    }


}
