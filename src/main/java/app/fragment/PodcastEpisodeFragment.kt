/*
 * Shows a podcast's episode list from the activity-scoped PodcastDetailViewModel in a RecyclerView
 * and keeps that list current. After initViews finds the views, setupContent observes the podcast.
 * It creates the adapter on the first non-null value and after that only replaces the adapter's
 * list. Each emission also marks the latest episode read and may fetch episodes newer than the
 * first one. Fetched episodes are put in front and written back to the same LiveData, which fires
 * the observer again. The sort button flips the layout direction, player callbacks rebind every
 * row, and onDestroy removes the player listener that setupContent added.
 */
package app.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.AnalyticsTracker
import app.dialog.OfflineEpisodeMenu
import app.ui.fragment.BaseFragment2
import app.util.DebugLog

import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.EpisoIncrementByIdDs
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.EpisodeRefreshManager
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.NewDiskCacheHelper
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PodcastDetailViewModel
import ui.adapter.UnreadEpisodeAdapter

class PodcastEpisodeFragment : BaseFragment2<PodcastDetailViewModel>() ,PlayManager.OnPlayerStateChangedListener {
    private lateinit var sortView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var episodeCountView: TextView
    /**
     * Null until the first non-null podcast arrives; setupContent resets it to null, so each new
     * view gets its own adapter.
     */
    private var adapter: UnreadEpisodeAdapter? = null
    private val TAG: String = "PodcastEpisodeFragment"
    /**
     * Wall-clock time of the last incremental request; it starts at 0, so the first call always
     * gets past the three-second throttle.
     */
    private var lastRefreshTime: Long = 0

    override fun getLayoutId(): Int = R.layout.fragment_podcast_episode

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        episodeCountView = view.findViewById<TextView>(R.id.tv_episode_count)!!
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        sortView = view.findViewById<View>(R.id.ic_sort)!!
    }

    override fun initViewModel() {
        // Scoped to the activity, so the podcast and episode state is shared with anything else
        // that gets this view model from the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(PodcastDetailViewModel::class.java)
    }

    override fun refreshData() {
        viewModel?.loadEpisodes()
    }

    override fun setupContent() {
        // Without an attached activity nothing is set up; the captured activity is later used by
        // the item click handler.
        val activity = activity ?: return
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        adapter = null
        viewModel?.podcastInfo?.observe(viewLifecycleOwner) { podcast ->
            if (podcast == null) {
                updateEmptyState(true, false)
            } else {
                // A loaded podcast hides the empty state and passes whether its episode list is
                // empty; a null podcast passes true and false instead.
                updateEmptyState(false, podcast.getEpisodes().isEmpty())
                sortView.visibility = View.VISIBLE
                episodeCountView.text =
                    String.format(getString(R.string.episodes), podcast.getEpisodes().size)

                // The adapter is built once per view, on the first non-null podcast; later emissions only
                // replace its list, each time with a fresh ArrayList.
                if (adapter == null) {
                    adapter = UnreadEpisodeAdapter(requireActivity() as AppCompatActivity)
                    // The subscription time reaches the adapter once, before its first list is
                    // submitted.
                    viewModel?.subscribedTime?.let { adapter?.setUnreadSince(it) }
                    recyclerView.adapter = adapter
                    val mediaItemList = ArrayList<MediaItem>()
                    mediaItemList.addAll(podcast.getEpisodes())
                    adapter?.submitList(mediaItemList)
                    adapter?.setItemClickListener { view, position, item ->
                        handleEpisodeAction(activity, layoutManager, view, position, item as MediaItem)
                    }
                } else {
                    val playItemList = ArrayList<MediaItem>()
                    playItemList.addAll(podcast.getEpisodes())
                    adapter?.submitList(playItemList)
                }
                // Runs on every non-null emission, including the one caused by requestNewEpisodes
                // writing back to podcastInfo.
                viewModel?.markLatestRead()
                // This call is throttled, so the re-emission caused by its own write-back within
                // three seconds does not start another request.
                requestNewEpisodes(podcast)
            }
        }
        // Paired with removePlayerStateListener in onDestroy.
        viewModel?.addPlayerStateListener(this)
        // Loading starts after the observer is attached, so the loaded podcast is delivered to it.
        refreshData()

        sortView.setOnClickListener { view -> onSortClicked(layoutManager, view) }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.removePlayerStateListener(this)
    }

    private fun onSortClicked(layoutManager: LinearLayoutManager, view: View) {
        // The current flag is the direction being left: true means the list is shown oldest first
        // and now switches back to newest first.
        val reverseLayout = layoutManager.reverseLayout
        if (reverseLayout) {
            // 排序方向：newest -> oldest
            sortView.rotationX = 0f
            val mediaItems = ArrayList<MediaItem>()
            adapter?.getCurrentList()?.let { mediaItems.addAll(it as List<MediaItem>) }
            Looper.myLooper()?.let {
                val handler = Handler(it)
                // The layout change and scroll run 200 ms later on the current thread's looper; on
                // a thread without a looper only the icon rotates.
                handler.postDelayed(Runnable { scrollToTop(layoutManager) }, 200L)

            }
        } else {
            // 排序方向: oldest -> newest
            sortView.rotationX = 180f
            val mediaItems = ArrayList<MediaItem>()
            // The list is copied now, so its size at click time decides the scroll target when the
            // delayed task runs.
            adapter?.getCurrentList()?.let { mediaItems.addAll(it as List<MediaItem>) }
            Looper.myLooper()?.let {
                val handler = Handler(it)
                handler.postDelayed(Runnable { scrollToBottom(layoutManager, mediaItems) }, 200L)

            }
        }
    }

    private fun scrollToTop(layoutManager: LinearLayoutManager) {
        layoutManager.reverseLayout = false
        recyclerView.scrollToPosition(0)
    }

    private fun scrollToBottom(
        layoutManager: LinearLayoutManager, currentList: MutableList<MediaItem>
    ) {
        layoutManager.reverseLayout = true
        // With reverseLayout true the last item is drawn at the top, so scrolling to it (position
        // 19 for 20 items) shows the start of the reversed list.
        recyclerView.scrollToPosition(currentList.size - 1)
    }

    /**
     * 请求新单集
     * 每次渲染到 UI 时
     * @param podcast
     */
    private fun requestNewEpisodes(podcast: Podcast) {
        // 3 秒内不重复请求
        if (System.currentTimeMillis() - lastRefreshTime < 3000) {
            return
        }
        lastRefreshTime = System.currentTimeMillis()
        DebugLog.logger.debug(TAG, "requestNewEpisoed")
        // Uncached podcasts are not asked for increments, but the timestamp above is already
        // updated, so this still counts toward the three-second throttle.
        if (!NewDiskCacheHelper.getInstance().isCached(podcast.id)) {
            //没有缓存,不需要加载新单集
            return
        }

        if (podcast.getEpisodes().size > 0) {
            // Stores the first episode's pubDate divided by 1000 plus 60000 on the podcast; for
            // example, pubDate 5000000 gives 5000 + 60000 = 65000, which is sent as a string to
            // the increment source.
            podcast.latest_pub_date_ms = podcast.getEpisodes()[0].pubDate / 1000 + (1000 * 60)
            val ds = EpisoIncrementByIdDs()
            ds.setUp(podcast.id, podcast.latest_pub_date_ms.toString())
            ds.request(false)
            (ds.itemData as LiveData<List<ParseMediaItemProto.MediaItemProto?>?>).observe(this) { mediaItemProtos ->
                DebugLog.logger.debug(TAG, "itemData mediaItemProtos == " + mediaItemProtos)
                // Null or empty results leave the podcast unchanged; null entries and entries that
                // fail to parse are dropped one by one.
                if (mediaItemProtos != null && !mediaItemProtos.isEmpty()) {
                    val mediaItems = ArrayList<MediaItem>()
                    for (i in mediaItemProtos.indices) {
                        val mediaItemProto = mediaItemProtos[i] as ParseMediaItemProto.MediaItemProto?
                        if (mediaItemProto != null) {
                            val mediaItem = PodcastParser.getMediaItemFromProto(mediaItemProto)
                            if (mediaItem != null) {
                                mediaItems.add(mediaItem)
                            }
                        }
                    }
                    // The newly parsed items go ahead of the existing episodes in setEpisodes, and
                    // the refresh time is taken from the first of them.
                    if (mediaItems.size > 0) {
                        mediaItems.addAll(podcast.getEpisodes())
                        podcast.setEpisodes(mediaItems)
                        // Writing the same Podcast object back fires the observer in setupContent
                        // again, which submits a fresh list and calls this method, where the
                        // throttle stops it.
                        viewModel?.podcastInfo?.value = podcast
                        EpisodeRefreshManager.instance.refreshEpisodeTime(podcast.id, mediaItems[0].pubDate)
                    }
                }
            }
        }
    }

    private fun handleEpisodeAction(activity: FragmentActivity, layoutManager: LinearLayoutManager, itemView: View, position: Int, mediaItem: MediaItem) {
        // load-more placeholder item
        if (mediaItem.mediaType == 3) {
            viewModel?.loadMore()
            adapter?.showLoadMoreLoading()
            return
        }
        // The tapped child decides the action; any view other than the download and more icons
        // plays the episode.
        when (itemView.id) {
            R.id.ic_download -> viewModel?.switchDownloadState(mediaItem)
            R.id.ic_more -> OfflineEpisodeMenu(activity, itemView, TAG, 0).setItem(mediaItem, null).show()
            else -> {
                // The current layout direction is passed along with the episode.
                viewModel?.playEpisode(activity, mediaItem, layoutManager.reverseLayout)
                AnalyticsTracker.trackPlayerClick(TAG, mediaItem)
            }
        }
    }

    override fun onPlayerBuffing() {}

    override fun onPlayerStart() {
        // Every row is rebound because the fragment does not track which row changed; with no
        // adapter the call is skipped.
        adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
    }

    override fun onPlayerPaused(error: Boolean) {
        adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
    }
}
