/*
 * Gates an in-app rating prompt so it appears at most once per process. The init block combines
 * stored preference flags with Rate2's check result to set canShowFeedback. It also consumes the
 * first-launch flag. showFeedbackIfReady is reached from onActivityResumed on the first launch, or
 * from scheduleFeedbackCheck after a 15-second delay at most once per calendar day. Choosing
 * feedback in the dialog opens the review flow and stores a flag that blocks the prompt on later
 * runs.
 */
package app.core

import android.app.Activity
import android.text.format.DateUtils
import base.AppActivity
import app.rating.RatingManager
import app.util.PreferenceUtil
import com.dotacamp.ratelib.Rate2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import radio.fm.live.online.podcasts.player.free.podio.RadioApp

object FeedbackPrompter {
    private var feedbackShown = false
    var feedbackSuppressed = false

    private var canShowFeedback = true
    private var firstLaunch = true

    /**
     * canShowFeedback ends up false when the user already entered feedback or Rate2's check
     * returns true.
     */
    init {
        val rated = Rate2.getInstance().check(RadioApp.getInstance())
        val feedbackDone = hasEnteredFeedback()
        firstLaunch = consumeFirstLaunch()
        canShowFeedback = !feedbackDone && !rated
    }

    private fun showFeedbackIfReady(activity: AppActivity) {
        if (!canShowFeedback || feedbackSuppressed || !activity.isInForeground) return
        if (activity.isDestroyed || activity.isFinishing) return
        // Cleared before the dialog is posted, so any later call in this process returns early;
        // feedbackShown lets dismissFeedbackIfShown hide the dialog once.
        canShowFeedback = false
        feedbackShown = true
        activity.runOnUiThread {
            Rate2.getInstance().tryShowDialog(
                activity,
                true,
                { launchFeedbackFlow(activity) },
                RadioApp.getInstance().versionCode
            )
        }
    }

    private fun launchFeedbackFlow(activity: Activity) {
        RatingManager.getInstance().launchReviewFlow(activity)
        markFeedbackEntered()
    }

    private fun hasEnteredFeedback(): Boolean =
        PreferenceUtil.getBooleanKV("enter_feed_back", false)


    /**
     * Reading and resetting happen together, so only the first read after install returns true.
     */
    private fun consumeFirstLaunch(): Boolean {
        val first = PreferenceUtil.getBooleanKV("first_launcher_key", true)
        if (first) markFirstLaunchDone()
        return first
    }

    fun dismissFeedbackIfShown(activity: Activity) {
        if (!feedbackShown) return
        feedbackShown = false
        Rate2.getInstance().hide(activity)
    }

    fun onActivityResumed(activity: AppActivity) {
        if (canShowFeedback && firstLaunch) {
            showFeedbackIfReady(activity)
        }
    }

    fun scheduleFeedbackCheck(activity: AppActivity) {
        val lastTime = PreferenceUtil.getLongKV("lastShowtime", 0L)
        if (DateUtils.isToday(lastTime)) return
        // The timestamp is written after the delayed attempt even when showFeedbackIfReady
        // returned early, so isToday blocks rescheduling until the next day.
        MainScope().launch {
            delay(15000)
            showFeedbackIfReady(activity)
            PreferenceUtil.putLongKV("lastShowtime", System.currentTimeMillis())
        }
    }

    private fun markFeedbackEntered() {
        PreferenceUtil.putBooleanKV("enter_feed_back", true)
    }

    private fun markFirstLaunchDone() {
        PreferenceUtil.putBooleanKV("first_launcher_key", false)
    }
}
