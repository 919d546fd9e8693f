/*
 * Backs the home screen. It builds the four bottom tabs, turns deep-link query parameters into tab
 * and child-tab selections, and looks up a podcast, radio station or episode by id, then opens its
 * detail screen or starts playback. Tabs are built in init, before handleIntent can check an index
 * against them. Lookups go through three data sources that the view model keeps. Each lookup ends
 * in a callback that moves to the main dispatcher before touching the activity.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel

import app.podcast.ui.TabPagerAdapter
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.AppActivity
import app.core.AnalyticsTracker
import app.core.NotificationCheckHelper
import app.core.UserSessionManager
import download.DataCallback
import app.ui.fragment.MyFragment
import app.ui.fragment.SettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import launcher.AppLauncher
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.EpisodeDetailByIdDS
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastDetailByListIdDS
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.RadioDetailByListIdDS
import radio.fm.live.online.podcasts.player.free.podio.view.activity.HomeActivity
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity
import app.util.ImageLoader2
import app.util.IntentHelper

class HomeActivityViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Filled once in initTabs, in this order: 0 podcast, 1 radio, 2 my, 3 setting. handleIntent
     * checks requested indexes against this size of four.
     */
    val tabs: MutableList<TabPagerAdapter.TabInfo> = ArrayList(4)
    /**
     * Written with setValue in handleIntent, so handleIntent must be called on the main thread.
     */
    val tabIndex = MutableLiveData<Int>()
    /**
     * Posted asynchronously and not range-checked here, so observers receive whatever integer the
     * link carried.
     */
    val childIndex = MutableLiveData<Int>()

    /**
     * These three sources are reused by every openDetail call, and each call replaces their ids
     * before requesting.
     */
    private var podcastDetail: PodcastDetailByListIdDS
    private var radioDetail: RadioDetailByListIdDS
    private var episodeDetail: EpisodeDetailByIdDS

    init {
        initTabs()
        DownloadTaskManager.getInstance().setup(application)

        podcastDetail = PodcastDetailByListIdDS()
        radioDetail = RadioDetailByListIdDS()
        episodeDetail = EpisodeDetailByIdDS()
    }

    private fun initTabs() {
        val radioInfo = TabPagerAdapter.TabInfo().apply {
            fragment = ui.radio.RadioFragment()
            iconRes = R.drawable.ic_home_tab_radio
            titleRes = R.string.radio
        }

        val podcastInfo = TabPagerAdapter.TabInfo().apply {
            fragment = app.fragment.RadioFragment()
            iconRes = R.drawable.ic_home_tab_podcast
            titleRes = R.string.podcast
        }

        val myInfo = TabPagerAdapter.TabInfo().apply {
            fragment = MyFragment()
            iconRes = R.drawable.ic_home_tab_my
            titleRes = R.string.my
        }
        val settingInfo = TabPagerAdapter.TabInfo().apply {
            fragment = SettingFragment()
            iconRes = R.drawable.ic_home_tab_setting
            titleRes = R.string.setting
        }

        // The podcast tab comes first, before the radio tab
        tabs.add(podcastInfo)
        tabs.add(radioInfo)
        tabs.add(myInfo)
        tabs.add(settingInfo)
    }

    // Selects the tab and child tab given by the "index" and "childIndex" query parameters
    fun handleIntent(intent: Intent) {
        // An intent without a data URI leaves both selections untouched.
        val uri = intent.data ?: return
        val indexStr = uri.getQueryParameter("index")
        if (TextUtils.isEmpty(indexStr)) return
        try {
            // A non-numeric value such as "abc" throws NumberFormatException, which is caught
            // below. For example, "index=5" passes parsing but is rejected because there are only
            // four tabs.
            val parseInt = Integer.parseInt(indexStr!!)
            if (parseInt < 0 || parseInt >= tabs.size) return
            // The tab is set before the child index is read. So "index=1&childIndex=x" still
            // switches to tab 1, then fails parsing and leaves childIndex unset.
            tabIndex.setValue(parseInt)
            val childIndexStr = uri.getQueryParameter("childIndex")
            if (TextUtils.isEmpty(childIndexStr)) return
            val parseInt2 = Integer.parseInt(childIndexStr!!)
            childIndex.postValue(parseInt2)
            // Subscriptions are refreshed only for the pairs (2,0) and (0,0). For example,
            // "index=0&childIndex=0" selects the podcast tab's first child and triggers a refresh.
            if ((parseInt == 2 && parseInt2 == 0) || (parseInt == 0 && parseInt2 == 0)) {
                val subscriptionRepository = PodcastSubscriptionRepository.instance
                subscriptionRepository.setup(getApplication<Application>())
                subscriptionRepository.refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads PlayManager on every access instead of caching the LiveData.
     */
    val currentMedia: LiveData<MediaItem>
        get() {
            val playManager = PlayManager.getInstance()
            return playManager.currentMedia
        }

    fun selectedRadioArea(index: Int): LiveData<*> {
        val areaRepository = AreaRepository.getInstance()
        return areaRepository.getCurrentSelectedRadioArea(index)
    }

    /**
     * An unrecognised type does nothing. The podcast and radio cases wrap mediaId in a one-element
     * list. The episode case uses the episode argument and ignores mediaId.
     */
    fun openDetail(activity: HomeActivity, type: String, mediaId: String, episode: String) {
        when (type) {
            "podcast" -> {
                val idList = ArrayList<String>()
                idList.add(mediaId)
                podcastDetail.setIds(idList)
                podcastDetail.requestWithCallBack(PodcastCallback(activity))
            }
            "radio" -> {
                val idList = ArrayList<String>()
                idList.add(mediaId)
                radioDetail.setIds(idList)
                radioDetail.requestWithCallBack(RadioCallback(activity))
            }
            "episode" -> {
                episodeDetail.setId(episode)
                episodeDetail.requestWithCallBack(EpisodeCallback(activity))
            }
        }
    }

    fun launchApp(activity: FragmentActivity?) {
        AppLauncher.launch(activity)
        AnalyticsTracker.trackLauncherApp()
    }

    fun checkNotification(activity: AppActivity?) {
        // A null activity throws NullPointerException at the !! operator.
        NotificationCheckHelper.checkHomeNotification(activity!!)
    }

    /**
     * Only a logged-in user with a non-empty picture URL gets the icon loaded and the login text
     * hidden. In every other case the icon is hidden and the login text's visibility is not
     * changed.
     */
    fun updateUserIcon(userIcon: AppCompatImageView, loginText: AppCompatTextView) {
        val userSession = UserSessionManager.instance
        if (userSession.isLoggedIn()) {
            val profilePicUrl = userSession.profilePicture
            if (!TextUtils.isEmpty(profilePicUrl)) {
                ImageLoader2.loadImage(userIcon, profilePicUrl)
                loginText.setVisibility(View.GONE)
            } else {
                userIcon.setVisibility(View.GONE)
            }
        } else {
            userIcon.setVisibility(View.GONE)
        }
    }

    /**
     * Holds the activity that started the lookup, and uses only the first podcast of the result to
     * open its detail screen.
     */
    class PodcastCallback(private val activity: HomeActivity) : DataCallback<Any?> {

        fun handleResult(data: List<Podcast>?) {
            Log.d("FireBaseDynamicLinks", "getPodcast sucess = " + data)
            // A new MainScope is created per result, and the activity is started on the main
            // dispatcher. A null or empty list ends the coroutine without navigating.
            MainScope().launch(Dispatchers.Main) {
                val podcast = data?.firstOrNull()
                if (podcast == null) return@launch

                val intent = Intent(activity, PodcastDetailActivity::class.java)
                // The podcast is handed to the detail screen under the "post_data" extra key.
                intent.putExtra("post_data", podcast)
                activity.startActivity(intent)
            }
        }

        override fun onSuccess(data: Any?) {
            // The untyped result is cast to a nullable Podcast list before handling.
            handleResult(data as List<Podcast>?)
        }

        /**
         * Failures are ignored, so a failed lookup opens nothing and shows no message.
         */
        override fun onFail(error: String?) {
        }
    }

    /**
     * Plays the first station of the radio lookup instead of opening a detail screen.
     */
    class RadioCallback(private val activity: HomeActivity) : DataCallback<Any?> {

        fun handleResult(data: List<MediaItem>?) {
            Log.d("FireBaseDynamicLinks", "getRadio sucess = " + data)
            MainScope().launch(Dispatchers.Main) {
                val media = data?.firstOrNull()
                if (media == null) return@launch
                // Playback starts through IntentHelper with the first item only, and any further
                // items are ignored.
                IntentHelper.playMedia(activity, media)
            }
        }

        override fun onSuccess(data: Any?) {
            handleResult(data as List<MediaItem>?)
        }

        /**
         * As with podcasts, a failed radio lookup is silently dropped.
         */
        override fun onFail(error: String?) {
        }
    }


    /**
     * Works like RadioCallback, but receives the result of the single-id episode lookup.
     */
    class EpisodeCallback(private val activity: HomeActivity) : DataCallback<Any?> {

        fun handleResult(data: List<MediaItem>?) {
            Log.d("FireBaseDynamicLinks", "getEpisode sucess = " + data)
            MainScope().launch(Dispatchers.Main) {
                val media = data?.firstOrNull()
                if (media == null) return@launch
                // The resolved episode is played directly, as with radio.
                IntentHelper.playMedia(activity, media)
            }
        }

        override fun onSuccess(data: Any?) {
            handleResult(data as List<MediaItem>?)
        }

        /**
         * A failed episode lookup leaves the home screen as it was.
         */
        override fun onFail(error: String?) {
        }
    }

}
