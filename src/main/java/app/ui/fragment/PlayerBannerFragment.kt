/*
 * Shows the media now playing in a banner with its title, description, icon, a play/pause button
 * and a circular progress ring, and slides that banner in and out. initViews binds the views and
 * registers a BannerAnimationCallback with PlayBarStateHelper. initData observes the view model's
 * current media to refresh the banner and pick its playing, buffering or paused look, then
 * subscribes this fragment to player-state and progress events, which onDestroy removes. The view
 * fields are nullable and dereferenced with !!, so observers and callbacks need initViews to have
 * run first.
 */
package app.ui.fragment

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.core.FeedbackPrompter
import app.core.PlayBarStateHelper
import app.core.launchInMain
import androidx.core.animation.doOnEnd
import app.util.ImageLoader2
import app.util.ActivityUtils.dpToPx
import app.util.ActivityUtils.dpToRadius as dpToPxF
import com.google.android.material.progressindicator.CircularProgressIndicator
import base.AppActivity as BaseRootActivity
import kotlinx.coroutines.MainScope
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PlayerBannerViewModel

/**
 * Fragment showing current playing media and allows to execute certain actions on it
 * such as play, pause etc.
 */
class PlayerBannerFragment : BaseViewModelFragment<PlayerBannerViewModel>(),
    PlayManager.OnPlayerStateChangedListener, PlayManager.OnProgressChangedListener {

    private val tag = PlayerBannerFragment::class.java.simpleName
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var iconView: ImageView? = null
    private var playButton: ImageView? = null
    private var progressIndicator: CircularProgressIndicator? = null

    override fun getLayoutId(): Int = R.layout.fragment_player_banner

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.tv_title)
        descView = view.findViewById(R.id.tv_desc)
        iconView = view.findViewById(R.id.icon)
        playButton = view.findViewById(R.id.ic_play)
        // The progress ring's id comes from the mediation SDK's R class, not the app's own R.
        progressIndicator = view.findViewById(com.welnedor.mediation.sdk.R.id.progress_circular)
        // A tap anywhere on the banner outside the play button opens the full player.
        view.setOnClickListener { this.onBannerClicked(it) }
        setupRootAnimation(view)
    }

    private fun setupRootAnimation(root: View) {
        val rootView = root.findViewById<ViewGroup>(R.id.playbanner_root)!!
        // The singleton helper keeps the callback, and the callback keeps rootView, for as long as
        // the helper holds it.
        PlayBarStateHelper.companion.getInstance().setPlayBarStateChange(BannerAnimationCallback(rootView))
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[PlayerBannerViewModel::class.java]
    }

    override fun initData() {
        viewModel!!.currentMedia.observe(viewLifecycleOwner) { mediaItem ->
            titleView!!.isSelected = true
            titleView!!.text = mediaItem.title
            // The description falls back to area when expand is null or empty; otherwise expand is
            // rendered as HTML.
            if (TextUtils.isEmpty(mediaItem.expand)) {
                descView!!.text = mediaItem.area
            } else {
                descView!!.text = Html.fromHtml(mediaItem.expand)
            }

            ImageLoader2.loadMediaIcon(iconView, mediaItem)

            // The state is checked in this order: playing wins over buffering, and anything else
            // counts as paused.
            if (viewModel!!.isPlaying())
                onPlayerStart()
            else if (viewModel!!.isBuffering())
                onPlayerBuffing()
            else
                onPlayerPaused(false)
        }

        playButton!!.setOnClickListener { this.onPlayButtonClicked(it) }

        // These listeners are removed only in onDestroy, so callbacks can still arrive after the
        // view is gone but before the fragment is destroyed.
        viewModel!!.addPlayerStateListener(this)
        viewModel!!.addProgressListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel!!.removePlayerStateListener(this)
        viewModel!!.removeProgressListener(this)
    }

    private fun onPlayButtonClicked(v: View?) {
        viewModel!!.togglePlay()
    }

    private fun onBannerClicked(v: View?) {
        viewModel!!.openPlayer(activity)
    }

    override fun onPlayerStart() {
        // The media is read from the PlayManager singleton rather than the view model. A null
        // media hides the ring, because null never equals TYPE_PODCAST.
        val mediaItem = PlayManager.getInstance().currentMedia.value
        if (mediaItem?.mediaType == MediaItem.TYPE_PODCAST) {
            progressIndicator!!.visibility = View.VISIBLE
        } else {
            progressIndicator!!.visibility = View.GONE
        }
        playButton!!.setImageResource(R.drawable.ic_player_pause_full)
        // The cast throws if the host activity is not a BaseRootActivity, and requireActivity
        // throws if the fragment is detached.
        val activity = requireActivity() as BaseRootActivity
        FeedbackPrompter.scheduleFeedbackCheck(activity)
    }

    override fun onPlayerPaused(isPlaying: Boolean) {
        // The isPlaying argument is ignored; the button always switches to the start icon.
        playButton!!.setImageResource(R.drawable.ic_player_start_full)
        val activity = requireActivity() as BaseRootActivity
        FeedbackPrompter.dismissFeedbackIfShown(activity)
    }

    override fun onPlayerBuffing() {
        val mediaItem = PlayManager.getInstance().currentMedia.value
        if (mediaItem?.mediaType == MediaItem.TYPE_PODCAST) {
            progressIndicator!!.visibility = View.VISIBLE
        } else {
            progressIndicator!!.visibility = View.GONE
        }
    }

    /**
     * Slides the banner root by 66 dp on the Y axis and changes its layout height, so the space it
     * takes opens and closes with the animation.
     */
    private class BannerAnimationCallback (private val group:ViewGroup) :
        PlayBarStateHelper.PlayBarStateChange {
        override fun onPlayBarShown() {
            val layoutParams = group.layoutParams
            // The height is set to 66 dp first, then the view moves up from 66 dp below to its
            // resting place over 500 ms.
            layoutParams.height = dpToPx(RadioApp.getInstance(), 66f)
            group.layoutParams = layoutParams
            ObjectAnimator.ofFloat(group, View.TRANSLATION_Y, dpToPxF(RadioApp.getInstance(), 66f), 0f)
                .setDuration(500).start()
        }

        private fun resetLayoutHeight(group:ViewGroup) {
            val layoutParams = group.layoutParams
            layoutParams.height = 0
            group.layoutParams = layoutParams
        }

        /**
         * The height is zeroed through doOnEnd rather than directly, after the animation chain is set
         * up.
         */
        override fun onPlayBarHidden() {
            // The banner slides down 66 dp over 500 ms, and only then does its height drop to 0.
            ObjectAnimator.ofFloat(group, View.TRANSLATION_Y, 0f, dpToPxF(RadioApp.getInstance(), 66f))
                .setDuration(500).apply { doOnEnd { resetLayoutHeight(group) } }.start()

        }
    }

    /**
     * Updates the ring only while it is visible. Example: progress 30000 with duration 120000
     * gives 30000*100/120000 = 25. With a duration of 0 the float division gives NaN (0) or
     * infinity (Int.MAX_VALUE).
     */
    override fun onProgressChanged(progress: Long, duration: Long) {
        if (progressIndicator!=null && progressIndicator!!.visibility == View.VISIBLE) {
            // Each call creates a new MainScope to run the update on the main thread.
            launchInMain(MainScope()) {
                // API 24 and above use the animated setProgress overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressIndicator?.setProgress(
                        (progress * 100f / duration * 1f).toInt(),
                        true)
                } else progressIndicator?.setProgress(
                    (progress * 100f / duration * 1f).toInt())
            }
        }
    }
}
