/*
 * Builds a scrolling home screen of list sections, each with a title, an arrow and a horizontal
 * RecyclerView, filled from LiveData streams of PodcastRecommendViewModel. initViews binds the
 * fixed sections to holder objects, and initData attaches one observer per stream and requests
 * genres. Each observer hands its list to a render method that hides the section, shows a retry
 * view or installs a fresh adapter. Genre blocks are inserted into blockContainer with their own
 * repositories, and subscription changes from EventBus or a per-podcast LiveData redraw the
 * matching rows of the recommended grid.
 */
package app.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ProGate
import app.core.launchInMain
import app.event.SubPodcastEvent
import app.branebex.GenreAdapter
import app.branebex.BraneBexAdapter
import app.branebex.MediaItemAdapter
import app.branebex.PodcastAdapter
import app.branebex.PodcastCateAdapter
import app.branebex.RecommendPodcastAdapter
import app.ui.fragment.BaseViewModelFragment
import app.util.IntentHelper
import app.widget.GridSpacing
import radio.fm.live.online.podcasts.player.free.podio.R.id.icon
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.BestPodcastRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity
import radio.fm.live.online.podcasts.player.free.podio.view.activity.RecommendPodcastListActivity
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PodcastRecommendViewModel

/**
 * Podcast home page: play history, subscriptions, recommendations, hot episodes and genre blocks.
 */
class PodcastRecommendFragment : BaseViewModelFragment<PodcastRecommendViewModel>() {
    /**
     * Plain sections that are hidden when their data is empty; null until initViews binds them.
     */
    private var historySection: SectionHolder? =null
    private var subscribedSection: SectionHolder? =null
    private var blockContainer : LinearLayout? = null
    /**
     * Sections that can swap their content for a retry view instead of being hidden.
     */
    private var bestSection: StateHolder? =null
    private var hotSection: StateHolder? =null
    private var genreSection: StateHolder? =null
    /**
     * The one subscription-state observer attached by onBestItemClick, kept with its LiveData so
     * it can be removed before another podcast is observed; at most one observer from that path is
     * live at a time.
     */
    private var subStateObserver: Observer<Boolean>? =null
    private var subStateLiveData: LiveData<Boolean>? =null

    /**
     * Looks up the title, arrow and list by id inside a section root; the !! makes construction
     * throw if a section layout lacks any of the three ids.
     */
    private open class SectionHolder(val rootView: View) {
        val titleView: TextView = rootView.findViewById<TextView>(R.id.tv_list_title)!!
        val arrowView: ImageView = rootView.findViewById<ImageView>(R.id.ic_arrow)!!
        val recyclerView: RecyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)!!
    }

    /**
     * Depends on the child order of its root: child 1 is the content and child 2 must be a
     * ViewStub for the error layout, otherwise the cast throws or the wrong view is toggled.
     */
    private class StateHolder(rootView: ViewGroup) :
        SectionHolder(rootView) {

        private var contentView: View = rootView.getChildAt(1)
        private var errorStub: ViewStub = rootView.getChildAt(2) as ViewStub
        /**
         * Null until the first retry request inflates the stub; a ViewStub can be inflated only
         * once, so later requests only change the visibility of this view.
         */
        private var errorView: View? = null

        /**
         * Shows either the retry view (show true) or the content view.
         */
        fun showRetry(show: Boolean, onRetry: View.OnClickListener?) {
            contentView.visibility = if (show) View.GONE else View.VISIBLE

            // The retry listener is attached only on the first inflation, so the listener passed
            // on later calls is not applied and the first one stays bound.
            if (show) {
                if (errorView == null) {
                    errorView = errorStub.inflate()
                    errorView?.findViewById<View>(R.id.btn_retry)?.setOnClickListener(onRetry)
                } else {
                    errorView?.visibility = View.VISIBLE
                }
            } else {
                errorView?.visibility = View.GONE
            }
        }

        /**
         * Used by the retry handlers before they re-request data, so the error view disappears
         * while the new request runs.
         */
        fun showContent() {
            contentView.visibility = View.VISIBLE
            errorView?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_podcast_recommend
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Every section is found by id with !!, so a missing id fails view setup; the three
        // StateHolder sections also need a ViewGroup root.
        historySection = view.findViewById<View>(R.id.history_group)!!.let { SectionHolder(it) }
        subscribedSection = view.findViewById<View>(R.id.sub_group)!!.let { SectionHolder(it) }
        bestSection = view.findViewById<View>(R.id.best_group)!!.let { StateHolder(it as ViewGroup) }
        hotSection = view.findViewById<View>(R.id.hot_episolist_group)!!.let { StateHolder(it as ViewGroup) }
        genreSection = view.findViewById<View>(R.id.genre_group)!!.let { StateHolder(it as ViewGroup) }
        blockContainer = view.findViewById(R.id.ll_group)
        // Registration lasts until onDestroy, so the check keeps the same subscriber from being
        // registered twice, which EventBus rejects with an exception, if initViews runs again
        // before then.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        GridSpacing().attachTo(view.findViewById(R.id.root_scrollview))
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[PodcastRecommendViewModel::class.java]
    }

    override fun initData() {
        viewModel?.observeLifecycle(this)
        // Each async block only attaches an observer and returns at once, so awaiting the list
        // finishes right away; the rendering happens later, in the observer callbacks.
        MainScope().launch {

            withContext(Dispatchers.Main){

                val jobList = mutableListOf<Deferred<Unit?>>()

                jobList += async {

                    // Observers use the fragment itself as owner. Streams map to renderers:
                    // playlistMedia to history, subscriptionUpdates to subscribed, bestPodcasts to
                    // the recommended grid, podcastGenres2 to categories, recommendGenres2 to
                    // genre blocks and braneBex to hot episodes.
                    viewModel?.playlistMedia?.observe(this@PodcastRecommendFragment) {



                        MainScope().launchInMain {

                            renderHistory(it)

                        }

                    }

                }

                jobList += async {

                    viewModel?.subscriptionUpdates?.observe(
                        this@PodcastRecommendFragment
                    ) {



                        MainScope().launchInMain {

                            renderSubscribed(it)

                        }

                    }

                }

                jobList += async {

                    viewModel?.bestPodcasts?.observe(
                        this@PodcastRecommendFragment
                    ) {



                        MainScope().launchInMain {

                            renderBestPodcasts(it)

                        }

                    }

                }

                jobList += async {

                    viewModel?.podcastGenres2?.observe(
                        this@PodcastRecommendFragment
                    ) {



                        MainScope().launchInMain {

                            renderGenres(it)

                        }

                    }

                }

                jobList += async {

                    viewModel?.recommendGenres2?.observe(
                        this@PodcastRecommendFragment
                    ) {



                        MainScope().launchInMain {

                            renderBlocks(it)

                        }

                    }

                }

                jobList += async {

                    viewModel?.braneBex?.observe(
                        this@PodcastRecommendFragment
                    ) {



                        MainScope().launchInMain {

                            renderBraneBex(it)

                        }

                    }

                }

                // Awaited one after another, in start order
                jobList.forEach { it.await() }

            }

        }

        // Genres are requested directly here; the other sections are re-requested in this class
        // only from their retry handlers.
        viewModel?.requestGenres()

        // The recommended title is set once here rather than in renderBestPodcasts, so it shows
        // even while that grid is in its retry state.
        bestSection?.titleView?.setText(R.string.recommend)

    }

    /**
     * Shared by every genre block: null means the load failed and shows retry bound to this
     * holder's repository, an empty list shows the content area with no adapter, and otherwise a
     * new PodcastAdapter replaces any previous one.
     */
    private fun renderPodcastGrid(
        holder: StateHolder,
        repository: BestPodcastRepository,
        podcast: List<Podcast>?
    ) {
        if (podcast == null) {
            holder.showRetry(true) {
                retryPodcastGrid(holder, repository, it)
            }
            return
        }
        if (podcast.isEmpty()) {
            holder.showContent()
            return
        }
        // For a horizontal grid the span count is the number of rows; 7 podcasts fill columns top
        // to bottom, items 0 and 1 in the first column, leaving item 6 alone in the fourth.
        val layoutManager = GridLayoutManager(context, 2).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        holder.recyclerView.layoutManager = layoutManager
        val adapter = PodcastAdapter()
        holder.recyclerView.adapter = adapter
        adapter.submitList(podcast)
        adapter.setItemClickListener { itemView, position, t ->
            onPodcastClick(itemView, position, t as Podcast)
        }
        holder.showRetry(false,null)
    }

    /**
     * Result of repository.request() comes back through the observer set in addRecommendBlock,
     * which calls renderPodcastGrid again for this holder.
     */
    private fun retryPodcastGrid(
        holder: StateHolder,
        repository: BestPodcastRepository,
        it: View
    ) {
        holder.showContent()
        repository.request()
    }


    /**
     * The child with id icon inside the clicked item is passed to openPodcastDetail together with
     * the podcast.
     */
    private fun onPodcastClick(itemView: View, position: Int, t: Podcast) {
        viewModel!!.openPodcastDetail(
            this@PodcastRecommendFragment,
            t,
            itemView.findViewById(icon)
        )
    }


    /**
     * Same null, empty and filled cases as the other grids; on success the title and arrow are set
     * and a three-row BraneBexAdapter is installed.
     */
    private fun renderBraneBex(braneBex: List<MediaItem>?) {
        if (braneBex == null) {
            hotSection?.showRetry(true){
                retryBraneBex(it)
            }
            return
        }
        if (braneBex.isEmpty()) {
            hotSection?.showContent()

            return
        }
        hotSection?.titleView?.setText(getString(R.string.hot_episodes))
        hotSection?.showRetry(false,null)
        hotSection?.arrowView?.setOnClickListener{
            onHotHeaderClick(it)
        }
        val layoutManager = GridLayoutManager(context, 3).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        hotSection?.recyclerView?.layoutManager = layoutManager
        val adapter = BraneBexAdapter()
        // The adapter receives its RecyclerView before being attached; onDestroy clears this
        // adapter to take its player listener off PlayManager.
        adapter.setRecyclerView(hotSection?.recyclerView)
        hotSection?.recyclerView?.adapter = adapter
        adapter.submitList(braneBex)
        // The whole list captured here becomes the playlist, so a click plays from the chosen item
        // within all hot episodes.
        adapter.setItemClickListener { itemView, position, t ->
            playMediaItem(braneBex, itemView, position, t as MediaItem?)
        }

    }
    private fun retryBraneBex(it: View) {
        hotSection?.showContent()
        viewModel?.requestBraneBex()
    }

    private fun onHotHeaderClick(it: View) {
        IntentHelper.openBraneBex(activity)
    }

    private fun playMediaItem(
        braneBex: List<MediaItem>,
        itemView: View?,
        position: Int,
        t: MediaItem?
    ) {
        // The playlist is handed over first; the player screen opens only outside car mode, and
        // not at all once the fragment has no context.
        PlayManager.getInstance().setPlaylist(context, braneBex, t)
        if (!PlayManager.getInstance().isCarMode) {
            context?.let { PlayerActivity.start(it) }
        }
    }

    /**
     * Uses PodcastCateAdapter, whose clicks also need the adapter for later row refreshes; the
     * arrow opens the full list and is wired only after a successful load.
     */
    private fun renderBestPodcasts(bestPodcasts: List<Podcast>?) {
        if (bestPodcasts == null){
            bestSection!!.showRetry(true){
                retryBestPodcasts(it)
            }
            return
        }

        if (bestPodcasts.isEmpty()) {
            bestSection!!.showContent()
            return
        }
        val layoutManager = GridLayoutManager(context, 2).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        bestSection!!.recyclerView.layoutManager = layoutManager
        val adapter = PodcastCateAdapter()
        bestSection!!.recyclerView.adapter = adapter
        adapter.submitList(bestPodcasts)
        adapter.setItemClickListener { itemView, position, t ->
            onBestItemClick(itemView, adapter, position, t as Podcast)
        }
        bestSection!!.showRetry(false,null)
        bestSection!!.arrowView.setOnClickListener{
            openRecommendList(it)
        }
    }

    private fun retryBestPodcasts(it: View) {
        bestSection!!.showContent()
        viewModel!!.requestBestPodcasts()
    }

    /**
     * A tap on the ic_sub view toggles the subscription in place; a tap elsewhere opens the detail
     * page and watches that podcast's subscription state.
     */
    private fun onBestItemClick(itemView: View, adapter: PodcastCateAdapter, position: Int, t: Podcast) {
        if (itemView.id == R.id.ic_sub) {
            if (viewModel!!.isSubscribed(t)) {
                viewModel!!.unsubscribePodcast(t)
                Toast.makeText(
                    RadioApp.getInstance(), getString(R.string.removed_subscription), Toast.LENGTH_SHORT
                ).show()
                // The icon is switched directly for immediate feedback, without rebinding the row.
                if (itemView is AppCompatImageView) {
                    itemView.setImageResource(R.drawable.ic_unsub_state)
                }
            } else {
                // Only checked when adding a subscription; false shows the limit tip and opens the
                // ProGate subscription page instead of subscribing.
                val canSubscribePodcast = viewModel?.canSubscribe()
                if (canSubscribePodcast!!) {
                    viewModel!!.subscribePodcast(t)
                    Toast.makeText(
                        RadioApp.getInstance(),
                        getString(R.string.added_subscription),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (itemView is AppCompatImageView) {
                        itemView.setImageResource(R.drawable.ic_sub_state)
                    }
                } else {
                    Toast.makeText(
                        RadioApp.getInstance(),
                        getString(R.string.import_tips_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                    context?.let { ProGate.openSubscriptionPage(it) }
                }
            }
        } else {
            // Opening detail and then observing the state lets the grid row be redrawn when the
            // subscription changes on the detail screen.
            viewModel!!.openPodcastDetail(this@PodcastRecommendFragment, t, itemView.findViewById(icon))

            // 获取原始state的引用
            val stateLiveData = viewModel!!.getSubscriptionState(t.id)

            // 移除旧的观察者
            subStateObserver?.let { subStateLiveData?.removeObserver(it) }

            // 创建并保存新的观察者
            val newObserver = Observer<Boolean> { isSubscribed ->
                refreshAfterSubscribe(adapter, t, isSubscribed)
            }
            subStateObserver = newObserver
            subStateLiveData = stateLiveData

            // 重新注册
            stateLiveData?.observe(this, newObserver)
        }
    }



    /**
     * Waits one second on the current looper before redrawing; myLooper()!! needs a looper thread,
     * which holds here because LiveData calls observers on the main thread.
     */
    private fun refreshAfterSubscribe(adapter: PodcastCateAdapter, t: Podcast, it: Boolean) {
        Handler(Looper.myLooper()!!).postDelayed({
            notifySubscriptionChange(adapter, t)
        }, 1000)
    }
    /**
     * Scans the whole current list and notifies every index whose id matches, so duplicates all
     * rebind; with ids [a, b, a] and t.id a, indexes 0 and 2 are refreshed.
     */
    private fun notifySubscriptionChange(adapter: PodcastCateAdapter, t: Podcast) {
        val currentList = adapter.currentList
        for (index in 0 until currentList.size) {
            val item = currentList[index] as Podcast

            if (item.id == t.id) {
                adapter.notifyItemChanged(index)
            }
        }
    }


    /**
     * Opens the full recommended list screen, titled with the same string as this section.
     */
    private fun openRecommendList(it: View) {
        RecommendPodcastListActivity.openRecommendPodcastList(
            this@PodcastRecommendFragment,
            getString(R.string.recommend)
        )
    }

    /**
     * Once an adapter is installed later emissions are ignored, so the category row is built at
     * most once per view. Unlike other sections, both null and an empty list show retry.
     */
    private fun renderGenres(podcastGenres: List<PodcastGenre>?) {
        if(genreSection!!.recyclerView.adapter!=null) {
            return
        }
        if (podcastGenres == null || podcastGenres.isEmpty()) {
            genreSection!!.showRetry(true){
                retryGenres(it)

            }
            return
        }
        genreSection!!.showRetry(false,null)
        genreSection!!.titleView.setText(R.string.category)
        genreSection!!.arrowView.setOnClickListener{
            onGenresHeaderClick(it)
        }
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        genreSection!!.recyclerView.layoutManager = layoutManager
        val adapter = GenreAdapter()
        genreSection!!.recyclerView.adapter = adapter
        adapter.submitList(podcastGenres)
        adapter.setItemClickListener { itemView, position, t ->
            onGenreClick(itemView, position, t as PodcastGenre)
        }
    }

    /**
     * No adapter was set on failure, so the next genre emission passes the guard in renderGenres.
     */
    private fun retryGenres(it: View) {
        genreSection!!.showContent()
        viewModel!!.requestGenres()
    }

    /**
     * Switches the parent RadioFragment to tab index 2; with any other parent the click does
     * nothing.
     */
    private fun onGenresHeaderClick(it: View) {
        if (parentFragment is RadioFragment) {
            (parentFragment as RadioFragment).selectTab(2)
        }
    }

    private fun onGenreClick(itemView: View, position: Int, t: PodcastGenre) {
        viewModel!!.openGenre(this@PodcastRecommendFragment, t)
    }

    /**
     * The inflated block layout must follow StateHolder's child order. Each block gets its own
     * repository and observer tied to viewLifecycleOwner, so they live only as long as the view.
     */
    private fun addRecommendBlock(
        t: PodcastGenre,
        parent: ViewGroup?,
        inflater: LayoutInflater
    ){
        val view = inflater.inflate(R.layout.layout_item_recommend_block, parent, false)
        val holder = StateHolder(view as ViewGroup)
        val repository = viewModel!!.createGenreRepository(viewLifecycleOwner, t)
        viewModel!!.getBestPodcastsOf(repository).observe(viewLifecycleOwner) {
            renderPodcastGrid(holder, repository, it)
        }
        // Inserting at childCount - 1 keeps the container's last child at the end; with one child
        // already present, the first block goes to index 0 and the next to 1, preserving list
        // order. parent!! throws if blockContainer is null.
        parent!!.addView(holder.rootView, parent.childCount - 1)
        holder.arrowView.setOnClickListener {
            onBlockHeaderClick(t, it)
        }
        holder.titleView.text = t.name

    }

    private fun onBlockHeaderClick(t: PodcastGenre, it: View) {
        viewModel!!.openGenre(this@PodcastRecommendFragment, t)
    }

    /**
     * Null or empty lists leave the container unchanged, and without a context nothing is
     * inflated.
     */
    private fun renderBlocks(recommendBlocks: List<PodcastGenre>?) {
        if (recommendBlocks == null || recommendBlocks.isEmpty()) return

        context ?: return
        val inflater = layoutInflater

        recommendBlocks.forEach { t ->
            addRecommendBlock(t, blockContainer, inflater)
        }
    }

    /**
     * Only the first playlist's items are shown; with [p0, p1] the row lists p0.mediaItems, and no
     * playlists hides the whole section.
     */
    private fun renderHistory(playlistMedia: List<PlaylistWithMedia>?) {
        if (playlistMedia == null || playlistMedia.isEmpty()) {
            historySection?.rootView?.visibility = View.GONE
            return
        }

        val playlist = playlistMedia[0]

        historySection?.rootView?.visibility = View.VISIBLE
        historySection?.titleView?.setText(R.string.history_play)
        historySection?.arrowView?.setOnClickListener{
            onHistoryHeaderClick(it)
        }
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        historySection?.recyclerView?.layoutManager = layoutManager
        val adapter = MediaItemAdapter()
        historySection?.recyclerView?.adapter = adapter
        // The listener is set before the list is submitted, so the first bound rows are already
        // clickable.
        adapter.setItemClickListener { itemView, position, t ->
            onHistoryItemClick(adapter, itemView, position, t as MediaItem)
        }
        adapter.submitList(playlist.mediaItems)
    }


    /**
     * The shown title text is passed along to the playlist screen.
     */
    private fun onHistoryHeaderClick(it: View) {
        viewModel?.openPlaylistFragment(this@PodcastRecommendFragment,
            historySection!!.titleView.text.toString())
    }

    /**
     * The clicked item is opened together with the adapter's current list as its context.
     */
    private fun onHistoryItemClick(adapter: MediaItemAdapter, itemView: View?, position: Int, t: MediaItem) {
        viewModel?.openMediaItem(context, t, adapter.currentList)
    }

    /**
     * Empty or null hides the section; otherwise the arrow is hidden because this row has no
     * header action.
     */
    private fun renderSubscribed(subscriptionUpdates: List<Podcast>?) {
        if (subscriptionUpdates == null || subscriptionUpdates.isEmpty()) {
            subscribedSection!!.rootView.visibility = View.GONE
            return
        }

        subscribedSection!!.rootView.visibility = View.VISIBLE
        subscribedSection!!.titleView.setText(R.string.subscribed_and_updated)
        subscribedSection!!.arrowView.visibility = View.GONE

        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        subscribedSection!!.recyclerView.layoutManager = layoutManager
        val adapter = RecommendPodcastAdapter()
        subscribedSection!!.recyclerView.adapter = adapter
        adapter.setItemClickListener { view, position, podcast ->
            onSubPodcastClick(view, position, podcast as Podcast)
        }
        adapter.submitList(subscriptionUpdates)

    }

    private fun onSubPodcastClick(itemView: View, position: Int, podcast: Podcast) {
        viewModel!!.openPodcastDetail(
            this@PodcastRecommendFragment, podcast, itemView.findViewById<View>(icon)
        )
    }


    /**
     * Delivered on the main thread; redraws recommended-grid rows matching the event's podcastId.
     * No adapter means the grid failed or was empty, so nothing is done; the cast holds because
     * only renderBestPodcasts sets this adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifySubState(eventSubPodCast: SubPodcastEvent) {
        bestSection?.run {
            if (recyclerView.adapter != null) {
                val adapter = recyclerView.adapter as PodcastCateAdapter
                for (index in 0 until adapter.currentList.size) {
                    val item = adapter.currentList[index] as Podcast

                    if (item.id == eventSubPodCast.podcastId) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Balances the registration made in initViews so EventBus no longer calls this fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Detaching the hot list's adapter takes its player listener off PlayManager.
        hotSection?.recyclerView?.adapter = null
        super.onDestroy()
    }

    companion object {  }


}
