/*
 * Backs a podcast detail screen. bindPodcast stores the podcast, creates its episode repository
 * and the two pager tabs, and feeds each loaded episode list back into the podcast LiveData the
 * screen observes. loadEpisodes and loadMore then drive that repository, while loadPodcastById
 * fills a separate detail data source read through detailData. bindPodcast must run before
 * loadEpisodes: otherwise loadEpisodes creates the repository with a null podcast, and bindPodcast
 * then returns early without setting the podcast, the LiveData source or the tabs. The class also
 * plays an episode within the podcast's list, marks episodes read, shares a short dynamic link,
 * and subscribes with a cap for non-pro users.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import app.fragment.BestPodcastListFragment
import app.fragment.PodcastEpisodeFragment
import pro.ProStatus
import org.json.JSONException
import org.json.JSONObject
import app.core.ProGate
import app.init.AnalyticsManager
import app.util.IntentHelper
import app.podcast.ui.TabPagerAdapter.TabInfo
import java.util.Collections
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastEpisodesRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.LoadMoreDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastDetailByIdDS
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity

class PodcastDetailViewModel(application: Application) :
    EpisodeProviderVM(application) {

    /**
     * Its only source is added in bindPodcast. It emits the bound podcast after each episode list
     * arrives, or null when the list is null.
     */
    private val podcastLiveData = MediatorLiveData<Podcast>()
    /**
     * Created at most once. Once it exists, bindPodcast returns without doing anything.
     */
    private var episodesRepository: PodcastEpisodesRepository? = null
    /**
     * Set only by bindPodcast. Before that, subscribedTime returns 0, markLatestRead does nothing,
     * and subscribe or unsubscribe receive null.
     */
    private var podcast: Podcast? = null
    private var detailDataSource: PodcastDetailByIdDS? = null
    /**
     * Receives exactly two entries per effective bindPodcast call: episodes first, then
     * recommendations.
     */
    private val tabs = ArrayList<TabInfo>(2)
    /**
     * Passed to the repository's request on every loadEpisodes call. Defaults to true.
     */
    private var loadEnabled = true
    fun observeSubscriptionState(podcastId: String): LiveData<*> {
        return PodcastSubscriptionRepository.instance.checkSubscriptionState(podcastId)
    }

    /**
     * Returns the backing list itself, so changes made by callers affect this view model's tabs.
     */
    val episodeTabs: MutableList<TabInfo>
        get() = tabs

    val podcastInfo: MutableLiveData<Podcast>
        get() = podcastLiveData

    init {
        PodcastSubscriptionRepository.instance.setup(application)
        DownloadTaskManager.getInstance().setup(application)
    }

    /**
     * Before a repository exists, each call returns a new empty mediator that never emits.
     */
    override fun getSourceData(): LiveData<*> {
        return episodesRepository?.podcastData ?: MediatorLiveData<Any?>()
    }

    /**
     * Creates the data source lazily so that this getter and loadPodcastById share one instance,
     * whichever runs first.
     */
    val detailData: LiveData<*>
        get() {
            if (detailDataSource == null) {
                detailDataSource = PodcastDetailByIdDS()
            }
            val ds: LoadMoreDataSource<Podcast> = detailDataSource!!
            return ds.itemData
        }

    val subscribedTime: Long
        get() = if (podcast != null) PodcastSubscriptionRepository.instance
            .getSubTime(podcast!!) else 0

    fun loadMore() {
        if (episodesRepository != null) {
            episodesRepository!!.loadMore()
        }
    }

    /**
     * Copies the episodes of the podcast currently held in the LiveData. With rev set, the list is
     * reversed first; for example, A,B,C becomes C,B,A before playback starts at item. In car mode
     * the activity is finished after playback is requested.
     */
    fun playEpisode(activity: Activity, item: MediaItem?, rev: Boolean) {
        val podcast = podcastLiveData.value
        if (podcast != null) {
            val data: ArrayList<MediaItem?> = ArrayList(podcast.getEpisodes())
            if (rev) {
                Collections.reverse(data)
            }
            IntentHelper.playMediaInList(activity, item, data)
            if (PlayManager.getInstance().isCarMode()) {
                activity.finish()
            }
        }
    }

    /**
     * Treats the first episode as the newest, the same way bindPodcast does. It records that
     * episode's pubDate and the current time, clears the unread count, and saves the podcast
     * through the subscription repository.
     */
    fun markLatestRead() {
        if (podcast != null && !podcast!!.getEpisodes()!!.isEmpty()) {
            podcast!!.latest_pub_date_ms = podcast!!.getEpisodes().get(0).pubDate
            podcast!!.latest_read_date_ms = System.currentTimeMillis()
            podcast!!.unread_count = 0
            PodcastSubscriptionRepository.instance.updatePodcast(podcast!!)
        }
    }

    fun loadEpisodes() {
        if (episodesRepository == null) {
            episodesRepository = PodcastEpisodesRepository(podcast)
        }
        if (episodesRepository != null) {
            episodesRepository!!.request(loadEnabled)
        }
    }

    /**
     * A null or empty id sends no request, but the data source is still created.
     */
    fun loadPodcastById(id: String?) {
        if (detailDataSource == null) {
            detailDataSource = PodcastDetailByIdDS()
        }
        if (id != null && !TextUtils.isEmpty(id) && detailDataSource != null) {
            detailDataSource!!.setId(id)
            detailDataSource!!.request()
        }
    }

    fun setLoadEnabled(loadEnabled: Boolean) {
        this.loadEnabled = loadEnabled
    }

    /**
     * Later calls are ignored once a repository exists, so tabs and the LiveData source are added
     * only once.
     */
    fun bindPodcast(podcast: Podcast) {
        if (episodesRepository != null) {
            return
        }
        this.podcast = podcast
        episodesRepository = PodcastEpisodesRepository(podcast)
        // The observer writes into this.podcast in place, so podcastLiveData re-emits the same
        // object with its episodes updated.
        podcastLiveData.addSource(this.episodeData as LiveData<List<MediaItem>?>, Observer<List<MediaItem>?> { infoList ->
            if (infoList == null) {
                podcastLiveData.setValue(null)
            } else {
                val current = this.podcast
                // An empty list keeps the previous episodes and publish time but still emits the
                // podcast.
                if (!infoList.isEmpty() && current != null) {
                    current.latest_pub_date_ms = infoList[0].pubDate
                    current.setEpisodes(infoList)
                }
                podcastLiveData.setValue(this.podcast)
            }
        })
        val tabInfo1 = TabInfo().apply { fragment = PodcastEpisodeFragment(); titleRes = R.string.episode}
        val tabInfo2 = TabInfo().apply {
            // Recommendations are filtered by the podcast's category keys, or receive null when it
            // has none.
            val args = Bundle().apply { putString("category_ids", joinCategories(podcast)) }
            fragment = BestPodcastListFragment().apply { source = "detail"; arguments = args }
            titleRes = R.string.recommend
        }
        tabs.add(tabInfo1)
        tabs.add(tabInfo2)
    }

    /**
     * Reads categories as a JSON object and joins its keys with commas; for example,
     * {"12":…,"34":…} gives "12,34". Key order follows the JSONObject iterator. Returns null for
     * empty text, invalid JSON, or an object with no keys.
     */
    private fun joinCategories(podcast: Podcast): String? {
        if (!TextUtils.isEmpty(podcast.categories)) {
            try {
                var result = ""
                val obj = JSONObject(podcast.categories)
                val it = obj.keys()
                while (it.hasNext()) {
                    result += it.next() + ","
                }
                if (result.length != 0) {
                    return result.substring(0, result.length - 1)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Builds a Play Store link that carries the podcast id, then asks Firebase to shorten it
     * asynchronously. The completion listener is registered against the activity, so Tasks removes
     * it when the activity stops.
     */
    fun sharePodcast(activity: Activity) {
        val podcast = podcastLiveData.value
        if (podcast != null && !TextUtils.isEmpty(podcast.id)) {
            val deepLink =
                "https://play.google.com/store/apps/details?id=radio.fm.live.online.podcasts.player.free.podio&referrer=&podcast=" + podcast.id
            FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(deepLink))
                .setDomainUriPrefix("https://share-links.example").setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder(activity.getPackageName())
                        .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=radio.fm.live.online.podcasts.player.free.podio"))
                        .build()
                ).setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder().setTitle(podcast.title)
                        .setDescription(podcast.description).setImageUrl(Uri.parse(podcast.thumbnail))
                        .build()
                ).setGoogleAnalyticsParameters(
                    DynamicLink.GoogleAnalyticsParameters.Builder().setSource("podio").setMedium("social")
                        .setCampaign("promo").build()
                ).buildShortDynamicLink().addOnCompleteListener(
                    activity
                ) { task: Task<ShortDynamicLink> ->
                    shareDynamicLink(
                        activity,
                        podcast,
                        task
                    )
                }
                .addOnFailureListener { e: Exception? -> onShareFailed(e) }
        } else {
            // Reached when no podcast has been loaded into the LiveData or the podcast has no id.
            Toast.makeText(activity, "share error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The shared text is share_content formatted with the title, followed immediately by the short
     * link. Reading task.result can throw, so it is wrapped in a try block.
     */
    private fun shareDynamicLink(activity: Activity, podcast: Podcast, task: Task<ShortDynamicLink>) {
        if (task.isSuccessful) {
            val content = activity.getString(R.string.share_content, podcast.title)
            try {
                val uri = task.result.shortLink
                val text = content + uri
                IntentHelper.shareText(activity, podcast.title, text)
            } catch (s: Exception) {
                s.printStackTrace()
                Toast.makeText(RadioApp.getInstance(), "share error", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(RadioApp.getInstance(), "share error", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onShareFailed(e: Exception?) {
        Toast.makeText(RadioApp.getInstance(), "share error", Toast.LENGTH_SHORT).show()
    }

    /**
     * Pro users can always subscribe. Non-pro users who already have 100 or more subscriptions get
     * a tip and the upgrade page instead. The analytics event is sent in every branch, including
     * the blocked one.
     */
    fun subscribe(activity: PodcastDetailActivity?) {
        if (activity == null) {
            return
        }
        if (ProStatus.isPro()) {
            PodcastSubscriptionRepository.instance.insert(podcast)
            IntentHelper.showToast(RadioApp.getInstance(), R.string.added_subscription)
        } else if (PodcastSubscriptionRepository.instance.subCount >= 100) {
            // Non-pro users are limited to 100 subscriptions
            IntentHelper.showToast(RadioApp.getInstance(), R.string.import_tips_limit)
            // The podcast is not inserted on this path.
            ProGate.openSubscriptionPage(activity)
        } else {
            PodcastSubscriptionRepository.instance.insert(podcast)
            IntentHelper.showToast(RadioApp.getInstance(), R.string.added_subscription)
        }
        AnalyticsManager.sendResultEvent("action_podcast_sub", true)
    }

    /**
     * Removes the podcast held by bindPodcast, or passes null if none was bound.
     */
    fun unsubscribe() {
        PodcastSubscriptionRepository.instance.remove(podcast)
    }
}
