/*
 * Decides whether to ask the user to exempt the app from battery optimization, and shows that
 * request. checkBatteryOptimization first asks BatteryUtil whether the app is already exempt. If
 * not, it reads a counter record stored as JSON under one preference key, then either bumps the
 * count silently, shows the dialog, or does nothing. Each path that changes the record stamps the
 * current time, bumps the count and writes the record back. showBatteryDialog builds the same
 * dialog through showDialogWithCallbacks, which wires the continue, resume and dismiss callbacks.
 */
package app.core

import android.content.Context
import androidx.fragment.app.FragmentActivity
import experiment.ExperimentConfig
import app.dialog.TipsDialogFragment
import app.util.BatteryUtil
import app.util.DebugLog
import app.util.PreferenceUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.helper.SettingConfig

object BatteryOptimizationHelper {
    // 检查并在需要时执行后续操作
    @JvmStatic
    fun checkBatteryOptimization(
        activity: FragmentActivity,
        onDismissListener: () -> Unit
    ): Boolean {
        // An app that is already exempt returns false without reading or writing the record.
        // Otherwise the result is true only on the branches that call showDialog.
        if (!needsBatteryExemption(activity)) return false
        return shouldShowDialog(activity, onDismissListener)
    }

    private fun needsBatteryExemption(context: Context): Boolean {
        return !BatteryUtil.isIgnoring(context)
    }

    // 对话框显示逻辑
    private fun shouldShowDialog(
        activity: FragmentActivity,
        onDismiss: (() -> Unit)?
    ): Boolean {
        val config = loadBatteryConfig()

        // 从实验配置获取参数
        val allowAmount =
            ExperimentConfig.getNumber("battery_optimizations_radio_amount").toInt()
        val interval =
            ExperimentConfig.getNumber("battery_optimizations_radio_interval").toInt()

        // Branches on the stored count: amounts 0 and 1 only record a silent pass, amount 2 shows
        // the dialog at once, and from 3 onward it shows only after interval days. Trace from an
        // empty record: call one saves amount 1, call two saves 2, and call three shows the dialog
        // and saves 3. With interval 3, the next show then needs more than 259,200,000 ms since
        // that save.
        return when {
            config.amount < 2 -> {
                saveShowRecord(config, interval)
                false
            }
            config.amount == 2 -> {
                // Passes no interval, so the record stores the default fixInterval of 3 rather
                // than the experiment value.
                showDialog(activity, config, onDismiss = onDismiss)
                true
            }
            // Elapsed time must strictly exceed the window, so a clock moved backwards never
            // passes this check.
            System.currentTimeMillis() - config.lastShowTime > DAY * interval -> {
                showDialog(activity, config, interval, onDismiss)
                true
            }
            else -> false
        }
    }
    private const val SP_KEY_BATTERY_RADIO = "k_battery_optimizations_radio_info"
    /**
     * 86,400,000 ms as a Long, so DAY * interval is computed in Long arithmetic.
     */
    private const val DAY = 24 * 60 * 60_000L  // 1天的毫秒数

    private fun loadBatteryConfig(): SettingConfig =
        parseConfig(
            SP_KEY_BATTERY_RADIO,
            PreferenceUtil.getString(SP_KEY_BATTERY_RADIO, "")
        )

    /**
     * Counts a call without showing anything, which is why the dialog first appears on the third
     * call that needs an exemption.
     */
    private fun saveShowRecord(
        config: SettingConfig,
        interval: Int
    ) {
        config.apply {
            lastShowTime = System.currentTimeMillis()
            amount++
            fixInterval = interval
        }
        saveConfig(config.key, config)
    }

    private fun showDialog(
        activity: FragmentActivity,
        config: SettingConfig,
        interval: Int = 3,
        onDismiss: (() -> Unit)?
    ) {
        // Returns before touching the record, so a finishing or destroyed activity leaves count
        // and time unchanged for the next call.
        if (activity.isFinishing || activity.isDestroyed) return

        val title = activity.getString(R.string.disable_battery_optimization)

        val content = activity.getString(R.string.forbidden_battery_optimization_improved_stability)

        showDialogWithCallbacks(
            activity = activity,
            title = title,
            content = content,
            onDismiss = onDismiss
        )

        // Stamps the time that the interval check in shouldShowDialog later measures from.
        config.apply {
            lastShowTime = System.currentTimeMillis()
            amount++
            fixInterval = interval
        }
        saveConfig(config.key, config)
    }

    /**
     * A null, empty or unparsable value yields a fresh record. The key is overwritten after
     * parsing, so the record always saves back to the key it was loaded from.
     */
    private fun parseConfig(key: String, json: String?): SettingConfig =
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
     * Shows the same dialog without reading or updating the stored record, so count and interval
     * limits do not apply.
     */
    @JvmStatic
    fun showBatteryDialog(
        activity: FragmentActivity,
        title: String,
        content: String,
        continueAction: (() -> Unit)?
    ) {
        showDialogWithCallbacks(
            activity = activity,
            title = title,
            content = content,
            onContinue = continueAction
        )
    }

    /**
     * The continue button only asks the system for the exemption. onContinue runs later, and only
     * once the resume check sees the exemption granted.
     */
    @JvmStatic
    fun showDialogWithCallbacks(
        activity: FragmentActivity,
        title: String,
        content: String,
        onContinue: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null // 关闭监听
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        val fm = activity.supportFragmentManager
        val dialog = TipsDialogFragment.factory.newInstance(title, content).apply {
            setOnContinue {
                BatteryUtil.requestIgnore(activity)
            }
            setOnResume {
                // Waits one second before re-reading the exemption state. If it is granted, the
                // dialog closes itself and onContinue runs; otherwise the dialog stays open.
                MainScope().launch(Dispatchers.Main) {
                    delay(1000)
                    val isAllow = BatteryUtil.isIgnoring(activity)
                    DebugLog.log("batteryhelper", "dialog onResume isallow = $isAllow")
                    if (isAllow) {
                        dismissAllowingStateLoss()
                        onContinue?.invoke()
                    }
                }
            }

            setOnDismiss {
                onDismiss?.invoke() // 触发关闭回调
            }
        }
        dialog.show(fm, "tag")
    }
}
