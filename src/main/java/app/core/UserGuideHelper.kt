/*
 * Shows one-time spotlight tutorials for podcast subscribe and play-collection actions. Each guide
 * checks a stored boolean, clears it before showing, inflates an overlay layout and passes it to
 * showSpotlight, which dims the screen around a circular anchor. The overlay's rootView is the
 * only click target that finishes the spotlight. The play-collection guide also depends on a
 * play-page visit count. That count is cached in this instance and written to preferences in the
 * background on every increment.
 */
package app.core

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.util.PreferenceUtil
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RippleEffect
import com.takusemba.spotlight.shape.Circle
import kotlinx.coroutines.MainScope
import radio.fm.live.online.podcasts.player.free.podio.R

/**
 * 用户引导：播客播放合集与订阅的聚光灯提示
 */
class UserGuideHelper {
    private fun showSpotlight(
        activity: Activity,
        targetView: View,
        guideView: View,
        clickView: View,
        radius: Float,
        onClose: (() -> Unit)?
    ) {
        val config = Target.Builder()
            .setAnchor(targetView)
            .setShape(Circle(radius))
            .setEffect(RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
            .setOverlay(guideView)
            .build()
        // The spotlight fades in over 1000 ms with a decelerating curve and a ripple around the
        // anchor.
        val spotlight = Spotlight.Builder(activity)
            .setTargets(config)
            .setBackgroundColor(ContextCompat.getColor(activity, R.color.guideBackground))
            .setDuration(1000L)
            .setAnimation(DecelerateInterpolator(2f)).build()
        spotlight.start()
        // Only clickView closes the guide, and onClose runs after spotlight.finish().
        clickView.setOnClickListener { onSpotlightClick(spotlight, onClose, it) }
    }

    private fun onSpotlightClick(spotlight: Spotlight, onClose: (() -> Unit)?, v: View) {
        spotlight.finish()
        onClose?.invoke()
    }

    private fun isPlayCollectionGuideNeeded(): Boolean =
        PreferenceUtil.getBooleanKV("k_user_guide_podcast_play_collection", true)

    private fun isSubscribeGuideNeeded(): Boolean =
        PreferenceUtil.getBooleanKV("k_user_guide_podcast_subscribe", true)


    private fun markPlayCollectionGuideShown() {
        PreferenceUtil.putBooleanKV("k_user_guide_podcast_play_collection", false)
    }

    private fun markSubscribeGuideShown() {
        PreferenceUtil.putBooleanKV("k_user_guide_podcast_subscribe", false)
    }

    fun incrementPlayPageCount() {
        // -1 marks the counter as not yet loaded, so the first increment reads the stored count
        // before adding one.
        if (playPageCount == -1L) {
            playPageCount =
                PreferenceUtil.getLongKV("k_user_enter_play_page_count", 0L)
        }
        playPageCount++
        MainScope().launchInDefault {
            PreferenceUtil.putLongKV("k_user_enter_play_page_count", playPageCount)
        }
    }

    /**
     * Counts are per instance: a new UserGuideHelper starts unloaded again.
     */
    private var playPageCount = -1L

    fun showSubscribeGuide(activity: Activity, anchorView: View) {
        if (!isSubscribeGuideNeeded()) return
        // Cleared before inflating, so the guide counts as shown even if display fails.
        markSubscribeGuideShown()
        val parent = LinearLayout(activity)
        // With a non-null parent, inflate attaches the layout and returns the parent, so guideView
        // is the wrapper and rootView is found inside it.
        val guideView = activity.layoutInflater.inflate(R.layout.layout_user_guide_podcast_subscribe, parent)
        val rootView = guideView.findViewById<View>(R.id.rootView)!!
        showSpotlight(activity, anchorView, guideView, rootView, 150f, null)
    }


    fun showPlayCollectionGuide(
        activity: Activity,
        anchorView: View,
        onClose: (() -> Unit)?
    ): Boolean {
        // Shows only when the count is exactly 2: a stored 1 incremented once gives 2 and shows
        // the guide; if no increment ran in this instance, the count is -1 and this returns false.
        if (!isPlayCollectionGuideNeeded() || playPageCount != 2L) return false
        markPlayCollectionGuideShown()
        val parent = FrameLayout(activity)
        val guideView =
            activity.layoutInflater.inflate(R.layout.layout_user_guide_podcast_play_collection, parent)
        val rootView = guideView.findViewById<View>(R.id.rootView)!!
        showSpotlight(activity, anchorView, guideView, rootView, 150f, onClose)
        // true tells the caller the guide is on screen and onClose will fire when rootView is
        // tapped.
        return true
    }

    companion object {
    }
}
