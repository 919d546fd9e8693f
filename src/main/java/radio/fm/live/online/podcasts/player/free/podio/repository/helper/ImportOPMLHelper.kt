/*
 * Imports podcast subscriptions from an OPML document opened by URI, and exports a podcast list as
 * OPML text. importOPML sets a single-run flag, then on a TaskExecutor thread parses the file,
 * drops URLs already subscribed or repeated, applies the non-VIP caps and hands the remaining URLs
 * to a detail requester. The requester's LiveData, observed in init, counts down pending URLs and
 * collects the podcasts that did not fail. It then reports through resultData: the number of
 * podcasts saved, -1 when nothing could be imported, or null when no request was made.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.ProStatus
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastDetailRequester
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastPoolRequester
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RssItem
import app.download.TaskExecutor
import app.util.OpmlCodec
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so the only instance is the one created by the holder object below
 * on first access.
 */
class ImportOPMLHelper private constructor() {
    companion object {
        @JvmStatic
        val instance: ImportOPMLHelper
            get() = ImportOPMLHelperIn.instance
    }

    private object ImportOPMLHelperIn {
        val instance = ImportOPMLHelper()
    }

    /**
     * Counts requested URLs still awaiting a response. It is set in parserAndImport before
     * addRequest and lowered once for each returned podcast, whether it failed or not.
     */
    private var importCount = 0
    private val successPodcasts: MutableList<Podcast> = mutableListOf()
    private val importing = AtomicBoolean(false)

    private val resultDataLive = MediatorLiveData<Int>()
    val resultData: LiveData<Int> get() = resultDataLive

    private val simpleLimitDataMutable = MutableLiveData<Boolean>()
    val simpleLimitData: LiveData<Boolean> get() = simpleLimitDataMutable
    val simpleImportLimitCount = 1000

    private val totalLimitDataMutable = MutableLiveData<Boolean>()
    val totalLimitData: LiveData<Boolean> get() = totalLimitDataMutable
    /**
     * A zero or negative value disables the cap by storing Int.MAX_VALUE - 1. For example, setting
     * 0 makes every limit check compare against 2147483646.
     */
    var totalSubLimitCount: Int = 100
        set(value) {
            field = if (value <= 0) {
                Int.MAX_VALUE - 1
            } else {
                value
            }
        }

    private val doingKeys = HashSet<String>()
    private val requestManager: PodcastPoolRequester = PodcastDetailRequester()

    init {
        // For each emitted batch, importCount drops by one per podcast. Once it reaches zero or
        // below, the successes are inserted on IO and their count is posted from Main, or -1 is
        // posted if none succeeded.
        resultDataLive.addSource(requestManager.getPodcastData()) { podcasts: List<Podcast>? ->
            for (podcast in podcasts.orEmpty()) {
                if (podcast.isFailed.not()) {
                    successPodcasts.add(podcast)
                }
                importCount--
            }
            if (importCount <= 0) {
                if (successPodcasts.isEmpty()) {
                    importComplete(-1)
                } else {
                    MainScope().launch(Dispatchers.IO) {
                        PodcastSubscriptionRepository.instance.insertAll(ArrayList(successPodcasts))
                        withContext(Dispatchers.Main) {
                            importComplete(successPodcasts.size)
                        }
                    }
                }
            }
        }
    }

    private val importOPMLParser = OpmlCodec()

    /**
     * The flag is cleared before posting, so a new importOPML call is accepted as soon as a result
     * is published. postValue lets this run from the worker thread.
     */
    private fun importComplete(integer: Int?) {
        importing.set(false)
        resultDataLive.postValue(integer)
    }

    private fun parserAndImport(context: Context, uri: Uri) {
        var rssItems: MutableList<RssItem>
        val repository = PodcastSubscriptionRepository.instance
        val subCount = repository.subCount
        // This check runs before parsing. A non-VIP user already at the cap gets totalLimitData
        // true and a null result, and the file is never read.
        if (subCount >= totalSubLimitCount && !ProStatus.isVip()) {
            totalLimitDataMutable.postValue(true)
            importComplete(null)
            return
        }

        try {
            @Suppress("UNCHECKED_CAST")
            rssItems = InputStreamReader(context.contentResolver.openInputStream(uri), StandardCharsets.UTF_8).use { inputStreamReader ->
                importOPMLParser.parseOpml(inputStreamReader) as MutableList<RssItem>
            }
            // An unreadable or empty file ends the run with -1.
            if (rssItems.isEmpty()) {
                importComplete(-1)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            importComplete(-1)
            return
        }
        val urlList = ArrayList<String>(rssItems.size)
        // The set is reseeded from current subscriptions for each import, so a URL already
        // subscribed or listed twice in the file is requested only once.
        doingKeys.clear()
        val podcastData = repository.podcastData.value
        if (!podcastData.isNullOrEmpty()) {
            for (podcast in podcastData) {
                doingKeys.add(podcast.rss)
            }
        }
        for (podcast in rssItems) {
            if (doingKeys.contains(podcast.url)) {
                continue
            }
            urlList.add(podcast.url)
            doingKeys.add(podcast.url)
            // The URL is added before the check, so the batch fills exactly to the cap. With
            // subCount 98 and a cap of 100, two URLs are queued and then the loop stops.
            if (urlList.size + subCount >= totalSubLimitCount && !ProStatus.isVip()) {
                totalLimitDataMutable.postValue(true)
                break
            }

            // This is a separate per-file cap for non-VIP users, and whichever cap trips first
            // ends the loop.
            if (urlList.size >= simpleImportLimitCount && !ProStatus.isVip()) {
                simpleLimitDataMutable.postValue(true)
                break
            }
        }
        importCount = urlList.size
        // Every entry was a duplicate or already subscribed, so no request is sent and null is
        // posted.
        if (importCount == 0) {
            importComplete(null)
            return
        }
        // Responses arrive through the observer in init, which finishes the run.
        requestManager.addRequest(urlList)
    }

    fun getOPMLString(podcasts: List<Podcast>): String {
        return importOPMLParser.buildOpml(podcasts)
    }

    fun importOPML(context: Context, uri: Uri) {
        // A second call while an import is running is ignored until importComplete clears the
        // flag.
        if (!importing.compareAndSet(false, true)) {
            return
        }
        // Only the per-file flag is reset here; totalLimitData keeps its last value until
        // resetData.
        simpleLimitDataMutable.postValue(false)
        successPodcasts.clear()
        PodcastSubscriptionRepository.instance.setup(context)
        TaskExecutor.getInstance().execute {
            parserAndImport(context, uri)
        }
    }

    fun resetData() {
        // setValue must run on the main thread. Clearing the values stops newly attached observers
        // from receiving the previous import's outcome.
        simpleLimitDataMutable.value = null
        totalLimitDataMutable.value = null
        resultDataLive.value = null
    }
}
