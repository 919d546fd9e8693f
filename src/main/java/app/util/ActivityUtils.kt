package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.AlarmClock
import android.util.TypedValue
import radio.fm.live.online.podcasts.player.free.podio.R
import java.util.Calendar
import java.util.Locale

/**
 * Small helpers shared by screens, adapters and trackers: dp conversion, time texts and a few
 * intents.
 */
object ActivityUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dpToRadius(context, dp) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    /** The exact pixel value, for corner radii and other float sizes. */
    @JvmStatic
    fun dpToRadius(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** A player position in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val totalSeconds = (if (millis < 0) 0 else millis) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /** A duration in milliseconds, in the same form as [formatTime]. */
    @JvmStatic
    fun formatDuration(millis: Long): String = formatTime(millis)

    /** Milliseconds as whole seconds, rounded down to a multiple of unit (analytics buckets). */
    @JvmStatic
    fun roundToUnit(millis: Long, unit: Int): Long {
        val seconds = millis / 1000
        return if (unit <= 1) seconds else seconds / unit * unit
    }

    /** Midnight of today in local time. */
    @JvmStatic
    fun getTodayStartMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** Opens the clock app's "new alarm" screen, filled in with the time and label. */
    @JvmStatic
    fun setAlarm(context: Context, message: String, hour: Int, minutes: Int) {
        val intent = Intent(AlarmClock.ACTION_SET_ALARM)
            .putExtra(AlarmClock.EXTRA_MESSAGE, message)
            .putExtra(AlarmClock.EXTRA_HOUR, hour)
            .putExtra(AlarmClock.EXTRA_MINUTES, minutes)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            DebugLog.logger.error("ActivityUtils", "no alarm app: $e")
        }
    }

    /** Opens a mail app addressed to the support mailbox. */
    @JvmStatic
    fun contactUs(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email)))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            DebugLog.logger.error("ActivityUtils", "no mail app: $e")
        }
    }
}
