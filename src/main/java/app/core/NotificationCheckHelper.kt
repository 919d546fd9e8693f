/*
 * Decides when to remind the user to enable notifications, and shows that reminder. The home and
 * podcast entry points each check the permission first, then load their own JSON counter record
 * from preferences. Each also reads a show limit and a day interval from the experiment config and
 * passes everything to shouldShowNotification. That method shows the dialog on the first run,
 * stops once the limit is reached, and otherwise waits out the interval; every show stamps time
 * and count into the record and saves it. showPermissionReminder and showPermissionDialog show the
 * dialog without touching any record.
 */
package app.core

import android.util.Log
import androidx.fragment.app.FragmentActivity
import experiment.ExperimentConfig
import app.dialog.TipsDialogFragment
import app.util.NotificationHelper
import app.util.PreferenceUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.helper.SettingConfig

object NotificationCheckHelper {

    private const val SP_KEY_HOME = "k_notification_dialog_home_info"
    private const val SP_KEY_PODCAST = "k_notification_dialog_podcast_info"
    /**
     * Same 86,400,000 ms as a Long, so interval * DAY does not overflow Int.
     */
    private const val DAY = 24 * 3_600_000L  // 1天的毫秒数

    private fun loadHomeConfig(): SettingConfig =
        loadConfig(
            SP_KEY_HOME,
            PreferenceUtil.getString(SP_KEY_HOME, "")
        )

    private fun loadPodcastConfig(): SettingConfig =
        loadConfig(
            SP_KEY_PODCAST,
            PreferenceUtil.getString(SP_KEY_PODCAST, "")
        )

    @JvmStatic
    fun checkHomeNotification(activity: FragmentActivity): Boolean {
        if (hasNotificationPermission()) return false
        val config = loadHomeConfig()
        val allowAmount =
            ExperimentConfig.getNumber("notification_check_home_show_amount").toInt()
        val interval = ExperimentConfig.getNumber("notification_check_home_interval").toInt()
        return shouldShowNotification(
            activity,
            config,
            allowAmount,
            interval
        )
    }
     /**
      * Accepts any record and limits, and the record's key later picks the dialog text. Worked
      * case with limit 3 and interval 2: the first call shows the dialog and saves amount 1. Later
      * calls show it again only after more than 2 days, saving 2 and then 3, and from then on it
      * returns false.
      */
     @JvmStatic
     fun shouldShowNotification(activity: FragmentActivity,config: SettingConfig,allowAmount: Int,interval: Int): Boolean {
         Log.d("NotificationCheckHelper", "allowAmount: $allowAmount  interval: $interval  config.amount: ${config.amount}")
        // 1.获取上次弹窗时间
        val lastShowTime = config.lastShowTime
        // 2.首次弹出通知弹窗
        if (lastShowTime == 0L) {
            // A lastShowTime of 0 means nothing has been saved yet, so the first show ignores the
            // limit and stores the default fixInterval of 3.
            showNotificationDialog(activity = activity, config = config)
            return true
        }
        // 3.检查次数
        if (config.amount >= allowAmount) return false
        // 4.超过间隔天数，展示
       Log.e("NotificationCheckHelper", " System.currentTimeMillis() - lastShowTime: ${System.currentTimeMillis() - lastShowTime}   interval * DAY ： ${interval * DAY}")
        // An interval of 0 lets the dialog show on any later call until the limit is hit.
        if (System.currentTimeMillis() - lastShowTime > interval * DAY) {
            showNotificationDialog(activity = activity, config = config, interval = interval)
            return true
        }
        // 5.不满足以上情况不展示
        return false
    }
     /**
      * Same gating as the home check but with its own record and experiment keys, so the two
      * reminders are counted separately. The Boolean result is discarded.
      */
     @JvmStatic
     fun checkPodcastNotification(activity: FragmentActivity) {
        if (hasNotificationPermission()) return
        val config = loadPodcastConfig()
        val allowAmount =
            ExperimentConfig.getNumber("notification_check_podcast_show_amount").toInt()
        val interval =
            ExperimentConfig.getNumber("notification_check_podcast_interval").toInt()
        shouldShowNotification(activity, config, allowAmount, interval)
    }

    private fun hasNotificationPermission(): Boolean =
        NotificationHelper.canPostNotifications(RadioApp.getInstance())


    /**
     * A null, empty or unparsable value gives a fresh record. The key is reset after parsing so
     * that saveConfig writes back to the same preference.
     */
    private fun loadConfig(key: String, json: String?): SettingConfig =
        if (json.isNullOrEmpty()) SettingConfig(key = key) else runCatching {
            Gson().fromJson(json, SettingConfig::class.java).apply { this.key = key }
        }.getOrElse {
            println(it.printStackTrace())
            SettingConfig(key = key)
        }

    private fun saveConfig(key: String, config: SettingConfig) {
        PreferenceUtil.putString2(key, Gson().toJson(config))
    }


    /**
     * Shows the reminder whenever the permission is missing, with no count or interval limit.
     */
    @JvmStatic
    fun showPermissionReminder(activity: FragmentActivity): Boolean {
        if (hasNotificationPermission()) return false
        val title = activity.getString(R.string.notification_setting)
        val content = activity.getString(R.string.please_open_notification_permission)
        showPermissionDialog(activity, title, content)
        return true

    }

 private   fun showNotificationDialog(
        activity: FragmentActivity,
        config: SettingConfig,
        interval: Int = 3,
        showConfigLogic: Boolean = true
    ) {
        if (activity.isFinishing || activity.isDestroyed) return

        val title = activity.getString(R.string.notification_setting)

        // The key set by loadConfig picks the text: the home key gets the general request, and any
        // other key gets the podcast-update wording.
        val content = if (config.key == SP_KEY_HOME) {
            activity.resources.getString(R.string.please_open_notification_permission)
        } else {
            activity.resources.getString(R.string.please_open_notification_by_subscribed_podcasts_are_updated)
        }

        showPermissionDialog(activity, title, content)

        // Every caller in this file leaves this flag at its default of true, so each show updates
        // and saves the record.
        if (showConfigLogic) {
            config.apply {
                lastShowTime = System.currentTimeMillis()
                amount++
                fixInterval = interval
            }
            saveConfig(config.key, config)
        }
    }


    /**
     * The continue button opens the app's notification settings. Here onDismiss is called only
     * from the resume check, after the permission is found granted.
     */
    fun showPermissionDialog(
        activity: FragmentActivity,
        title: String,
        content: String,
        onDismiss: (() -> Unit)? = null  // 关闭回调参数
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        val fm = activity.supportFragmentManager
        val dialog = TipsDialogFragment.factory.newInstance(title, content).apply {
            setOnContinue {
                NotificationHelper.openAppNotificationSettings(
                    RadioApp.getInstance()
                )
            }
            setOnResume {
                // One second after the dialog resumes, the permission is re-read. If it is now
                // allowed, a toolbar notification is posted, the dialog closes and onDismiss runs;
                // otherwise the dialog stays open.
                MainScope().launch(Dispatchers.Main) {
                    delay(1000)
                    val isAllow = NotificationHelper.canPostNotifications(activity)
                    if (isAllow) {
                        NotificationHelper(activity).showToolbarNotification(activity)
                        dismissAllowingStateLoss()
                        onDismiss?.invoke()  // 触发关闭回调
                    }
                }
            }
        }
        dialog.show(fm, "notification_tag")
    }
}
