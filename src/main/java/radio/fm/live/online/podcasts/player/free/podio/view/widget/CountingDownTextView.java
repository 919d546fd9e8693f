/*
 * Shows a countdown as its own text, redrawn by a runnable that reposts itself on the UI thread.
 * startCountdown records a start time from the monotonic elapsed-realtime clock. Each tick works
 * out what is left of duration from that start time, so a late tick skips ahead instead of
 * drifting. A generation counter makes an older tick loop quit once a newer countdown starts, and
 * the counting and finished flags are shared between the loop and stop().
 */
package radio.fm.live.online.podcasts.player.free.podio.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CountingDownTextView extends AppCompatTextView {
    private long startTime;
    /**
     * Thirty minutes in milliseconds (1,800,000). Every tick reads it, so changing it
     * mid-countdown moves the end point.
     */
    private long duration = 30 * 60 * 1000;
    private boolean counting, finished;
    private int generation;

    public boolean getCounting() {
        return counting;
    }

    /**
     * Below one hour it shows minutes:seconds.hundredths, and from one hour up it adds hours. For
     * example, 125,430 ms gives "02:05.43" and 3,725,430 ms gives "01:02:05.43".
     */
    protected String formatTime(long millis) {
        long showMillis = millis / 1000;
        long hour = showMillis / 3600;
        long min = showMillis % 3600 / 60;
        long sec = showMillis % 60;
        long ms = millis % 1000 / 10;
        String timePattern;
        if (millis < 3600 * 1000) {
            timePattern = "%02d:%02d.%02d";
            Object[] args = new Object[3];
            args[0] = min;
            args[1] = sec;
            args[2] = ms;
            return String.format(timePattern, args);
        } else {
            timePattern = "%02d:%02d:%02d.%02d";
            Object[] args = new Object[4];
            args[0] = hour;
            args[1] = min;
            args[2] = sec;
            args[3] = ms;
            return String.format(timePattern, args);
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public CountingDownTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startCountdown(long interval, Function2<String, Boolean, Unit> callback) {
        counting = true;
        this.startTime = SystemClock.elapsedRealtime();
        finished = false;
        // A runnable captured before a later start sees a newer generation and stops reposting.
        final int gen = ++generation;
        post(new Runnable() {
            public void run() {
                if (gen != generation)
                    return;
                long countingStartTime = SystemClock.elapsedRealtime() - CountingDownTextView.this.startTime;
                long millisUntilFinished = duration - countingStartTime;
                // Clamped to zero so the last text reads all zeros and the loop ends.
                if (millisUntilFinished <= 0) {
                    finished = true;
                    millisUntilFinished = 0;
                }
                setText(formatTime(millisUntilFinished));
                if (callback != null)
                    callback.invoke(getText().toString(), finished);
                if (!finished)
                    postDelayed(this, interval);
                else
                    counting = false;
            }
        });
    }

    /**
     * Only marks the countdown finished. The running loop still updates the text once more and
     * reports finished=true to the callback, and only then does counting turn false.
     */
    public void stop() {
        if (!finished) {
            finished = true;
        }
    }

    public CountingDownTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
