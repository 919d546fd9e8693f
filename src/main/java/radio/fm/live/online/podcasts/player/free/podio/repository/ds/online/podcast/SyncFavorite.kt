/*
 * Fetches full details for a user's favorite podcasts, radio stations and episodes from their id
 * lists and stores the results locally. request starts three lookups at the same time. Each lookup
 * wraps a callback-based data source in a suspending call that returns an empty list on failure or
 * when no data comes back. Non-empty results then go to three places: radios to a playlist
 * repository, podcasts to the subscription repository, and episodes to a play list through
 * PlayManager. syncState holds an in-progress message while this runs and the finish time
 * afterwards.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume

import download.DataCallback

import app.util.DebugLog

import java.text.SimpleDateFormat
import java.util.Date

import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SyncFavoriteData

class SyncFavorite {
    private val TAG = "SyncFavorite"

    /**
     * Each request call sets this twice, first to the in-progress string and then to a timestamp,
     * and both writes happen on the main thread.
     */
    var syncState = MutableLiveData<String>()

    private var subscriptionRepository = PodcastSubscriptionRepository.instance
    private var podcastDetailByListIdDS: PodcastDetailByListIdDS = PodcastDetailByListIdDS()
    private var radioDetailByListIdDS: RadioDetailByListIdDS = RadioDetailByListIdDS()
    private var episodDetailByListIdDS: EpisodDetailByListIdDS = EpisodDetailByListIdDS()

    /**
     * Property initializers and init blocks run in declaration order, so the subscription
     * repository is set up with the application context before the radio repository below is built
     * and before any request can run.
     */
    init {
        subscriptionRepository.setup(RadioApp.getInstance())
    }

    /**
     * Receives the radio details fetched by request.
     */
    private var raidoCollectRepository: PlaylistWithTypeDetailRepository? =
        PlaylistWithTypeDetailRepository(RadioApp.getInstance(), 2)

    /**
     * With an empty id list this returns at once without using the data source. Otherwise it
     * suspends until the source's callback fires. Both onFail and a null or empty onSuccess resume
     * with an empty list, so the caller never has to handle a lookup failure. The isActive check
     * skips resuming after cancellation and ignores any second callback once the continuation has
     * been resumed.
     */
    internal suspend fun requestEpisodDetail(list: List<String>) = if (list.isEmpty()) {
        mutableListOf<MediaItem>()
    } else {
        // Ids equal to "AD" are dropped before they are stored on the shared source, so ["AD",
        // "e1"] becomes ["e1"].
        episodDetailByListIdDS.also { it.setIds((list.filter { podcastId -> podcastId != "AD" }).toMutableList()) }
        suspendCancellableCoroutine<List<MediaItem>> { cancellableContinuation ->
            episodDetailByListIdDS.requestWithCallBack(object : DataCallback<List<MediaItem>> {
                override fun onFail(p0: String?) {
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resume(mutableListOf())
                    }
                }

                override fun onSuccess(p0: List<MediaItem>?) {
                    if (cancellableContinuation.isActive) {
                        if (p0.isNullOrEmpty()) {
                            cancellableContinuation.resume(mutableListOf())
                        } else {
                            cancellableContinuation.resume(p0)
                        }
                    }
                }
            })
        }
    }

    /**
     * Only the map's keys are sent, and the Long values are ignored here. For example, {"p1": 5,
     * "AD": 0} sends ["p1"]. Failure handling is the same as for episodes.
     */
    internal suspend fun requestPodcastDetail(map: Map<String, Long>) = if (map.isEmpty()) {
        mutableListOf<Podcast>()
    } else {
        podcastDetailByListIdDS.also { it.setIds(map.keys.filter { podcastId -> podcastId != "AD" }.toMutableList()) }
        suspendCancellableCoroutine<List<Podcast>> { cancellableContinuation ->
            podcastDetailByListIdDS.requestWithCallBack(object : DataCallback<List<Podcast>> {
                override fun onFail(p0: String?) {
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resume(mutableListOf())
                    }
                }

                override fun onSuccess(p0: List<Podcast>?) {
                    if (cancellableContinuation.isActive) {
                        if (p0.isNullOrEmpty()) {
                            cancellableContinuation.resume(mutableListOf())
                        } else {
                            cancellableContinuation.resume(p0)
                        }
                    }
                }
            })
        }
    }

    /**
     * The cast is unchecked because of type erasure, so a wrong element type would only fail when
     * an element is read.
     */
    private val podcastList: LiveData<List<Podcast>>
        get() {
            @Suppress("UNCHECKED_CAST")
            return podcastDetailByListIdDS.itemData as LiveData<List<Podcast>>
        }

    private val radioList: LiveData<List<MediaItem>>
        get() {
            @Suppress("UNCHECKED_CAST")
            return radioDetailByListIdDS.itemData as LiveData<List<MediaItem>>
        }

    /**
     * Same pattern as the podcast and episode lookups, but against the radio data source.
     */
    internal suspend fun requstRadioDetail(list: List<String>) = if (list.isEmpty()) {
        mutableListOf<MediaItem>()
    } else {
        radioDetailByListIdDS.also { it.setIds(list.filter { podcastId -> podcastId != "AD" }.toMutableList()) }

        suspendCancellableCoroutine<List<MediaItem>> { cancellableContinuation ->
            radioDetailByListIdDS.requestWithCallBack(object : DataCallback<List<MediaItem>> {
                override fun onFail(p0: String?) {
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resume(mutableListOf())
                    }
                }

                override fun onSuccess(p0: List<MediaItem>?) {
                    if (cancellableContinuation.isActive) {
                        if (p0.isNullOrEmpty()) {
                            cancellableContinuation.resume(mutableListOf())
                        } else {
                            cancellableContinuation.resume(p0)
                        }
                    }
                }
            })
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun request(syncFavoriteData: SyncFavoriteData) {
        // request returns immediately. The body runs on the IO dispatcher in a fresh MainScope
        // that is not kept, so this class cannot cancel it later.
        MainScope().launch(Dispatchers.IO) {
            // MutableLiveData.value may only be set on the main thread, which is why the
            // dispatcher is switched here.
            withContext(Dispatchers.Main) {
                syncState.value = RadioApp.getInstance().getString(R.string.sync_data_ing)
            }

            // All three async blocks start before any await, so the lookups overlap and the total
            // wait is about as long as the slowest one.
            val podcastWorker = async {
                kotlin.run {
                    this@SyncFavorite.requestPodcastDetail(syncFavoriteData.user_data.feeds)
                }
            }
            val radioWorker = async {
                kotlin.run {
                    this@SyncFavorite.requstRadioDetail(syncFavoriteData.user_data.fms)
                }
            }

            val episodWorker = async {
                this@SyncFavorite.requestEpisodDetail(syncFavoriteData.user_data.episods)
            }

            // These locals shadow the podcastList and radioList properties. Since the helpers turn
            // failures into empty lists, a failed lookup only skips its own category.
            var podcastList = podcastWorker.await()
            var radioList = radioWorker.await()
            var episodsList = episodWorker.await()
            // Empty results lead to no write at all.
            if (radioList.isNotEmpty()) {
                raidoCollectRepository?.insertItems(radioList)
                DebugLog.log(TAG, "radioList == $radioList")
            }
            if (!podcastList.isNullOrEmpty()) {
                subscriptionRepository.insert(podcastList)
                DebugLog.log(TAG, "podcastList == $podcastList")
            }

            if (!episodsList.isNullOrEmpty()) {
                // Episodes are passed to PlayManager together with the application context.
                PlayManager.getInstance()
                    .addToPlayList(
                        RadioApp.getInstance(),
                        4,
                        episodsList
                    )
                DebugLog.log(TAG, "episodsList == $episodsList")
            }

            withContext(Dispatchers.Main) {
                // When the work ends, the in-progress text is replaced by the finish time. The
                // pattern uses HH, a 24-hour clock, so 14:05 shows as 14:05.
                syncState.value = SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date())
            }
        }
    }


    companion object {
        /**
         * SYNCHRONIZED lazy builds the instance once under a lock on first access. All callers
         * then share it, along with its syncState and data sources.
         */
        val instance: SyncFavorite by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = {
            SyncFavorite()
        })
    }
}
