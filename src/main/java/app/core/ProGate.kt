/*
 * Decides whether free users may use limited features and shows upgrade prompts that lead to
 * SplashSubActivity. Every check goes through ProStatus.isPro, so pro users pass straight through
 * and never see a dialog. checkPlaylistLimit reads the playlist count off the main thread and then
 * returns to Dispatchers.Main to run the action or show the limit dialog. Each dialog dismisses
 * itself on resume once the user has become pro, for example after returning from the subscription
 * page.
 */
package app.core

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.dialog.ConfirmDialog
import pro.ProStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashSubActivity

object ProGate {


    /**
     * Pro 用户放行；免费用户按当前已有数量判断是否已达上限。
     */
    @JvmStatic
    private fun isLimitReached(count: Int): Boolean {
        if (isProUser()) return false
        // With 9 playlists a free user may create another; at 10 or more the limit dialog shows
        // instead.
        return count >= 10
    }


    private fun isProUser(): Boolean = ProStatus.isPro()

    @JvmStatic
    fun checkPlaylistLimit(context: FragmentActivity, action: () -> Unit) {
        MainScope().launchInDefault {
            val count = PlaylistRepository.getInstance(context).getPlayListCount()
            val limitReached = isLimitReached(count)
            // Both the action and the dialog touch UI, so they run on the main dispatcher.
            withContext(Dispatchers.Main) {
                if (!limitReached) {
                    action()
                } else {
                    val title = context.getString(R.string.no_limit_playlist)
                    val content = context.getString(R.string.updatepro_unlock_playlist)
                    showProDialog("from_create_play_list", context, title, content)
                }
            }
        }
    }

    /**
     * 进入车载模式前的 Pro 检查。
     */
    @JvmStatic
    fun showCarModeProDialog(
        activity: FragmentActivity,
        onCloseAction: () -> Unit
    ) {
        if (isProUser()) {
            return
        }

        val title = activity.getString(R.string.car_mode)
        val content = activity.getString(R.string.please_upgrade_pro_to_unlock_car_mode)
        val dialog = ConfirmDialog.newInstance(title, content)
        dialog.show(activity.supportFragmentManager, "ProDialogTag")
        dialog.setOnCancelListener(onCloseAction)
        // Re-checks pro status whenever the dialog resumes; state-loss dismissal avoids failing if
        // the activity state was already saved.
        dialog.setOnResumeListener {
            if (isProUser()) {
                dialog.dismissAllowingStateLoss()
            }
        }
        dialog.setOnSubscribeListener {
            SplashSubActivity.start(activity, false, "from_carmode_dialog")
        }
    }

    /**
     * The from string travels to SplashSubActivity as the source tag; onClose defaults to null, so
     * cancelling may have no callback.
     */
    @JvmStatic
    fun showProDialog(
        from: String,
        activity: FragmentActivity,
        title: String,
        content: String,
        onClose: (() -> Unit)? = null
    ) {
        if (isProUser()) {
            return
        }

        val dialog = ConfirmDialog.newInstance(title, content)
        dialog.show(activity.supportFragmentManager, "ProDialogTag")
        dialog.setOnCancelListener(onClose)
        dialog.setOnResumeListener {
            if (isProUser()) {
                dialog.dismissAllowingStateLoss()
            }
        }
        dialog.setOnSubscribeListener {
            SplashSubActivity.start(activity, false, from)
        }
    }

    /**
     * 闪屏阶段会先检查是否需要弹窗
     * @param  result <false 直接进入>
     */
    fun checkSplashPro(context: Activity, result: (Boolean) -> Unit) {
        // Pro users get result(false); free users are sent to SplashSubActivity with the boolean
        // true and source from_splash, and result is not called on that path.
        if (isProUser()) {
            result(false)
            return
        }
        SplashSubActivity.start(context, true, "from_splash")
    }

    fun openSubscriptionPage(context: Context) {
        SplashSubActivity.start(context, false, "from_sub_limit")
    }
}
