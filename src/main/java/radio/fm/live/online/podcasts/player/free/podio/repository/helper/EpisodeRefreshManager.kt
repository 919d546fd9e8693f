/*
 * Finds subscribed podcasts that have a disk cache and were not refreshed today, and asks for
 * their newer episodes one podcast at a time. refreshEpisodes builds the due list in a background
 * coroutine and sends the first request. It then observes the data source's results on the main
 * thread, and each result both records the podcast's refresh time and sends the request for the
 * next podcast. The shared requestIndex, which only findNextIndex advances, links each result to
 * the podcast that was requested. Podcasts with new episodes are published as id and count pairs
 * through getRefreshIdData.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.core.launchInDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import app.util.DebugLog
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.IncrementEpisodesDs

class EpisodeRefreshManager {
    companion object {
        /**
         * One shared instance, built on first access under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EpisodeRefreshManager() }
    }

    private val TAG = EpisodeRefreshManager::class.java.simpleName

    /**
     * Maps podcast id to its last refresh time in ms. A missing key reads as 0 below, which is
     * never today, so such podcasts count as due.
     */
    private val timeSp: SharedPreferences =
        RadioApp.instance.getSharedPreferences("episodeRefresh", Context.MODE_PRIVATE)

    val incrementEpisodesDs = IncrementEpisodesDs()
    /**
     * Index in the due list of the podcast requested last. It starts at -1, so the first
     * findNextIndex call yields 0.
     */
    private var requestIndex = -1

    /**
     * Emits the podcast id and its number of new episodes, only for results that were not empty.
     */
    private var refreshPodcast = MutableLiveData<Pair<String, Int>>()

    fun refreshEpisodeTime(id: String, time: Long) {
        // This only overwrites a time that is already stored, so it adds no podcast of its own.
        if (timeSp.contains(id))
            timeSp.edit().putLong(id, time).apply()
    }

    // Requests new episodes for cached podcasts not refreshed today, one podcast at a time
    fun refreshEpisodes(owner: LifecycleOwner) {
        // While the flag is set, any call returns at once.
        if (refreshing) return
        refreshing = true
        // Read on the calling thread before the coroutine starts.
        val podcastList = PodcastSubscriptionRepository.instance.podcastData.value
        MainScope().launchInDefault {
            if (podcastList.isNullOrEmpty()) {
                refreshing = false
                return@launchInDefault
            }
            val needRefreshPodcastList = arrayListOf<Podcast>()
            podcastList.forEach {
                if (NewDiskCacheHelper.getInstance().isCached(it.id) && !DateUtils.isToday(timeSp.getLong(it.id, 0))) {
                    needRefreshPodcastList.add(it)
                }
            }
            DebugLog.i(TAG, "podcastList size = ${needRefreshPodcastList.size}")
            if (needRefreshPodcastList.isEmpty()) {
                refreshing = false
                return@launchInDefault
            }
            // The result can be at or past the list size when no entry qualifies, and then nothing
            // is requested.
            var nextIndex = findNextIndex(needRefreshPodcastList)
            DebugLog.i(TAG, "request index = $nextIndex")
            if (nextIndex < needRefreshPodcastList.size) {
                val podcast = needRefreshPodcastList.getOrNull(nextIndex) ?: return@launchInDefault
                val id = podcast.id
                // A missing date becomes "", which skips the request.
                val time = NewDiskCacheHelper.getInstance().getLastPubDate(id) ?: ""
                if (id.isNotEmpty() && time.isNotEmpty()) {
                    // The stored value is in ms; the request takes seconds, one minute after it.
                    // Example: 1700000000000 gives (1700000000000 + 60000) / 1000 = 1700000060.
                    val requestTime = (time.toLong() + 60000) / 1000
                    incrementEpisodesDs.setUp(id, requestTime.toString())
                    incrementEpisodesDs.request()
                }
                // LiveData.observe must be called on the main thread.
                withContext(Dispatchers.Main) {
                    // Each finished request records the result and starts the request for the next podcast
                    incrementEpisodesDs.getItemData().observe(owner) {
                        // requestIndex still points at the podcast whose request produced this
                        // result, because findNextIndex runs only after this point.
                        val refreshedPodcast = needRefreshPodcastList.getOrNull(requestIndex) ?: return@observe
                        val episodes = it as List<*>?
                        if (!episodes.isNullOrEmpty()) {
                            refreshPodcast.postValue(Pair(refreshedPodcast.id, episodes.size))
                        }
                        // The time is stored even when no episodes came back, so the podcast is
                        // not due again that day.
                        timeSp.edit().putLong(refreshedPodcast.id, System.currentTimeMillis()).apply()
                        nextIndex = findNextIndex(needRefreshPodcastList)
                        DebugLog.i(TAG, "request nextIndex = $nextIndex")
                        // The chain stops once the index passes the end of the list.
                        if (nextIndex < needRefreshPodcastList.size) {
                            val nextPodcast = needRefreshPodcastList.getOrNull(nextIndex) ?: return@observe
                            val nextId = nextPodcast.id
                            val nextTime = NewDiskCacheHelper.getInstance().getLastPubDate(nextId) ?: ""
                            if (nextId.isNotEmpty() && nextTime.isNotEmpty()) {
                                val requestTime = (nextTime.toLong() + 60000) / 1000
                                incrementEpisodesDs.setUp(nextId, requestTime.toString())
                                incrementEpisodesDs.request()
                            }
                        }
                    }
                }
            }
        }

    }

    private fun getRIndex(): Int {
        requestIndex += 1
        return requestIndex
    }

    // Advances past podcasts that have no id or no cached last publish date.
    private fun findNextIndex(list: List<Podcast>): Int {
        // Example: with three entries where entry 1 has no date and requestIndex is 0, the index
        // advances to 1, is skipped, and 2 is returned.
        var index = getRIndex()
        while (index < list.size && (list[index].id.isEmpty() ||
                    NewDiskCacheHelper.getInstance().getLastPubDate(list[index].id).isNullOrEmpty())) {
            index = getRIndex()
        }
        return index
    }

    fun getRefreshIdData(): MutableLiveData<Pair<String, Int>> {
        return refreshPodcast
    }

    /**
     * Set when a run starts. The two early returns in refreshEpisodes clear it.
     */
    private var refreshing: Boolean = false

}
