/*
 * Shows the user's subscribed podcasts as a vertical list fed by the view model's podcast
 * LiveData. Each emission is copied, gets an ad placeholder at the top when the list is non-empty
 * and native ads can't be shown, and reaches the adapter after a 500 ms pause along with the
 * empty-state toggle. A separate job waits two seconds, starts an episode refresh and forwards
 * id/position pairs to the view model. onDestroyView cancels that job. Clicks are routed by the
 * clicked view's id to a menu, to playback or to the detail screen.
 */
package app.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AnalyticsTracker
import app.core.launchInMain
import app.dialog.OfflineEpisodeMenu
import app.widget.GridSpacing
import app.ui.fragment.BaseListFragment
import app.util.DebugLog
import app.util.IntentHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastAd
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.EpisodeRefreshManager
import radio.fm.live.online.podcasts.player.free.podio.view.activity.ImportOPMLActivity
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SubscriptionFragmentViewModel
import ui.adapter.SubscriptionAdapter

class SubscriptionFragment : BaseListFragment<SubscriptionFragmentViewModel>() {
    private val logTag = "SubscriptionFragment"

    private var adapter: SubscriptionAdapter? = null
    /**
     * Passed to the adapter when it is built, so only a value set before setupContent runs reaches
     * it.
     */
    private var sourceFragment = ""
    /**
     * Held so that a second setup or onDestroyView can cancel the delayed refresh.
     */
    private var refreshJob: Job? = null

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SubscriptionFragmentViewModel::class.java)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        setupContent()
    }

    protected fun setupContent() {
        // One placeholder per setup, reused by every emission, so the contains check below
        // compares against the same instance.
        val ad = PodcastAd()
        ad.id = "AD"
        adapter = SubscriptionAdapter(requireActivity() as AppCompatActivity, sourceFragment)
        val context = recyclerView!!.context
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.adapter = adapter

        val spacing = GridSpacing()
        spacing.attachTo(recyclerView!!)

        viewModel?.podcastList()?.observe(viewLifecycleOwner) { list: List<Podcast?>? ->
            MainScope().launchInMain {
                DebugLog.logger.debug(
                    "PodcastSubscriptionRepository",
                    "podcasts size = " + list?.size
                )
                // A fresh copy, so inserting the placeholder never changes the list held by the
                // LiveData.
                val result: MutableList<Podcast?> = ArrayList()
                result.clear()
                list?.let {
                    result.addAll(it)
                }
                // Put the ad placeholder at the top of a non-empty list
                if (!AdManager.isNativeAdShowAble() && result.size > 0 && !result.contains(ad)) {
                    result.add(0, ad)
                }

                DebugLog.logger.debug(
                    "PodcastSubscriptionRepository",
                    "submitList size = " + result.size
                )
                delay(500L)
                // The page may have been closed during the wait.
                if (!isAdded) return@launchInMain
                // Emptiness is judged on the source list, not on result. Since the placeholder is
                // only added to a non-empty list, it never hides the empty view.
                showEmptyView(list == null || list.isEmpty())
                if (list == null || list.isEmpty()) {
                    setupImportButton()
                }
                adapter?.submitList(result)
            }
        }

        adapter?.setItemClickListener { itemView, position, item ->
            handleItemClick(itemView, position, item as Podcast?)
        }

        // Cancelling first keeps a repeated setup from starting a second refresh.
        refreshJob?.cancel()
        refreshJob = MainScope().launch {
            delay(2 * 1000L)
            EpisodeRefreshManager.instance.refreshEpisodes(this@SubscriptionFragment)
            val data = EpisodeRefreshManager.instance.getRefreshIdData()
            // Observed with the view's lifecycle, so pairs stop arriving once the view is
            // destroyed.
            data.observe(viewLifecycleOwner) { idAndPos ->
                if (idAndPos != null) {
                    viewModel?.refreshId(idAndPos.first, idAndPos.second)
                }
            }
        }


        // If the LiveData already holds an empty list, the empty state and import button appear at
        // once, without waiting for the observer's 500 ms delay.
        val value = viewModel?.podcastList()?.value
        if (value != null && value.size == 0) {
            showEmptyView(true)
            setupImportButton()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Cancelled before super. If the view goes away within two seconds, refreshEpisodes never
        // runs.
        refreshJob?.cancel()
        refreshJob = null
        super.onDestroyView()
    }

    /**
     * Dispatches on the id of the tapped child view. ic_more opens the menu even for a null item,
     * passing a null media item. episode_item starts playback. Any other view opens the detail
     * screen.
     */
    private fun handleItemClick(itemView: View, position: Int, item: Podcast?) {
        when (itemView.id) {
            R.id.ic_more -> {
                if (activity != null) {
                    OfflineEpisodeMenu(requireActivity(), itemView, logTag, 0).setItem(
                        if (item == null) null else adapter?.getMediaItem(itemView, item), null
                    ).show()
                }

            }

            R.id.episode_item -> {
                if (item != null) {
                    val mediaItem = adapter?.getMediaItem(
                        itemView,
                        item
                    )
                    viewModel?.playPodcast(context, mediaItem, item)
                    AnalyticsTracker.trackPlayerClick(logTag, mediaItem)
                }
            }

            else -> {
                if (item != null) {
                    // The row's icon view is passed along with the podcast so the detail screen
                    // can open from it.
                    IntentHelper.openPodcastDetailWithIcon(
                        this@SubscriptionFragment,
                        item,
                        itemView.findViewById(R.id.icon)
                    )
                    AnalyticsTracker.trackPodcastDetailClick(logTag, item)
                }
            }
        }
    }

    private fun setupImportButton() {
        // Does nothing when the base class provides no empty button. Otherwise it shows the
        // button, labels it for OPML import and opens the import screen on tap.
        emptyButton?.let {
            it.visibility = View.VISIBLE
            it.text = getString(R.string.import_opml)
            it.setOnClickListener {
                startActivity(Intent(requireActivity(), ImportOPMLActivity::class.java))
            }
        }
    }

    /**
     * Must be called before initViews to affect the adapter.
     */
    fun setSourceFragment(myFragment: String) {
        sourceFragment = myFragment
    }
}
