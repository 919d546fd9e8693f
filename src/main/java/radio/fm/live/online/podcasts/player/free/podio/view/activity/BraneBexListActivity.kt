/*
 * Shows a list of episodes from BraneBexRepository in a RecyclerView and keeps each row's download
 * and playback display current. initViews registers player and download listeners, starts the
 * repository and observes its mediaItemList. The first non-empty list gets each item's download
 * state filled in and is bound to a newly created EpisodeAdapter. Player start or pause redraws
 * every row, and a download change first re-reads each item's state from DownloadTaskManager and
 * then redraws. Row taps go to onItemAction, and onDestroy removes both listeners added in
 * initViews.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ui.adapter.EpisodeAdapter
import app.core.launchInMain
import app.databinding.BraneBexListBinding
import app.dialog.OfflineEpisodeMenu
import kotlinx.coroutines.MainScope
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager
import radio.fm.live.online.podcasts.player.free.podio.repository.BraneBexRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItemAd
import widget.EmptyStateView

class BraneBexListActivity : ViewModelBaseActivity() {
    override fun initData() {

    }

    lateinit var binding: BraneBexListBinding
    /**
     * Stays null until the first non-empty list is bound, so listener callbacks that arrive before
     * then do nothing.
     */
    var adapter: EpisodeAdapter? = null
        private set

    lateinit var braneBexRepository: BraneBexRepository

    private val tag = BraneBexListActivity::class.java.simpleName

    /**
     * Redraws all rows on start and pause so each row can show the current play state; buffering
     * changes nothing.
     */
    private val playerStateListener: PlayManager.OnPlayerStateChangedListener = object :
        PlayManager.OnPlayerStateChangedListener {
        override fun onPlayerBuffing() {}
        override fun onPlayerStart() {
            if (adapter != null) {
                adapter?.notifyItemRangeChanged(0, adapter!!.itemCount)
            }
        }

        override fun onPlayerPaused(isAdPlay: Boolean) {
            if (adapter != null) {
                adapter?.notifyItemRangeChanged(0, adapter!!.itemCount)
            }
        }
    }

    private val downloadStateListener =
        DownloadTaskManager.OnDownloadStateChangeListener {
            onDownloadStateChanged()
        }

    private fun onDownloadStateChanged() {
        // The list and the adapter are touched on the main-thread scope, because the download
        // callback can arrive at any time.
        MainScope().launchInMain {
            adapter?.currentList?.forEach {
                // Each entry is cast to MediaItem; the ad row from bindMediaList is a MediaItemAd,
                // which the list's type requires to be a MediaItem as well.
                it as MediaItem
                it.downloadState =
                    DownloadTaskManager.getInstance().getDownloadState(it)
            }
            adapter?.notifyItemRangeChanged(0, adapter!!.itemCount)
        }
    }

    private fun registerListeners() {
        PlayManager.getInstance().addOnPlayerStateChangedListener(playerStateListener)
        DownloadTaskManager.getInstance().setup(this)
        DownloadTaskManager.getInstance()
            .addOnDownloadStateChangeListener(downloadStateListener)
    }

    private fun onNavigationClick(v: View) {
        finish()
    }

    override fun createContentView(): View {
        binding = BraneBexListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews(bundle: Bundle?) {
        // The toolbar is taken as the action bar, and its navigation button closes the screen.
        findViewById<Toolbar>(R.id.toolbar)!!.also {
            setSupportActionBar(it)
            it.setNavigationOnClickListener { v -> onNavigationClick(v) }
        }
        title = getString(R.string.hot_episodes)
        // The retry action of the empty-state view runs the repository setup again.
        loadingState = EmptyStateView(binding.contentGroup) {
            setupRepository()
        }
        // Listeners are registered before loading starts; until the adapter exists their callbacks
        // have no effect.
        registerListeners()
        braneBexRepository = BraneBexRepository()
        braneBexRepository.setup(this)
        (braneBexRepository.mediaItemList as LiveData<MutableList<MediaItem>?>).observe(this) { mediaItems ->
            mediaItems ?: return@observe
            if (mediaItems.isNotEmpty()) {
                // Download states are filled in before binding so the rows show them when first
                // drawn.
                mediaItems.forEach {
                    it.downloadState =
                        DownloadTaskManager.getInstance().getDownloadState(it)
                }
                loadingState?.showContent(true)
                bindMediaList(mediaItems)
            }
        }

    }

    override fun observeViewModel(viewProvider: ViewModelProvider) {

    }


    private fun setupRepository() {
        braneBexRepository.setup(this)
    }


    /**
     * The ad row is put at index 0 of the list passed in, so a list of 5 episodes becomes 6
     * entries. Only the first call creates the adapter, sets the layout manager, submits the list
     * and sets the click handler; later calls change nothing in the adapter.
     */
    private fun bindMediaList(mediaItems: MutableList<MediaItem>) {
        // native ad
        if (!AdManager.isNativeAdShowAble() && mediaItems.size > 1) {
            val mediaItemAd = MediaItemAd()
            mediaItemAd.mediaType = 4
            mediaItems.add(0, mediaItemAd)
        }

        var allItem: EpisodeAdapter? = adapter
        if (allItem == null) {
            allItem = EpisodeAdapter(this)
            adapter = allItem
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            binding.recyclerView.adapter = allItem
            allItem.submitList(mediaItems)
            // The handler keeps the list from the first call, so PlayManager gets the same list
            // the adapter shows.
            allItem.setItemClickListener { view, pos, obj ->
                val mediaItem = obj as MediaItem
                onItemAction(mediaItems, view, pos, mediaItem)
            }
        }
    }

    private fun onItemAction(
        mediaItems: List<MediaItem>,
        view: View,
        pos: Int,
        mediaItem: MediaItem
    ) {
        // The download icon toggles the item's download, the more icon opens the offline episode
        // menu, and any other view plays the item.
        when (view.id) {
            R.id.ic_download -> {
                DownloadTaskManager.getInstance().switchDownloadState(mediaItem)
            }

            R.id.ic_more -> {
                OfflineEpisodeMenu(this, view, tag, 0).setItem(mediaItem, null).show()
            }
            else -> {
                // The whole list becomes the playlist, starting at the tapped item; the player
                // screen opens only when not in car mode.
                PlayManager.getInstance().setPlaylist(this, mediaItems, mediaItem)
                if (!PlayManager.getInstance().isCarMode) {
                    PlayerActivity.start(this)
                }
            }
        }
    }

    override fun onDestroy() {
        // Both listeners are removed before super.onDestroy so the singletons keep no reference to
        // this activity.
        PlayManager.getInstance().removeOnPlayerStateChangedListener(playerStateListener)
        DownloadTaskManager.getInstance()
            .removeOnDownloadStateChangeListener(downloadStateListener)
        super.onDestroy()
    }

    private var loadingState: EmptyStateView? = null
}
