/*
 * Runs a sleep timer. setOffDelayed schedules a stop on the main looper, and when it fires, close
 * asks PlayManager to stop, passing whether current playback should be cut off. The state lives in
 * one lazily created singleton. isInTimerOff and getOffTimePoint report the pending timer, and
 * setPlayEntire changes the flag the firing stop passes on.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper;

import android.os.Handler;
import android.os.Looper;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;

/**
 * 计划播放
 */
public class TimedOffManager {


    private boolean isInTimerOff = false;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static TimedOffManager instance = null;
    private long offTimePoint = 0;

    public static TimedOffManager getInstance() {

        if (instance == null)
            synchronized (TimedOffManager.class) {
                if (instance == null) {
                    instance = new TimedOffManager();
                }
            }
        return instance;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable, so removeCallbacks cancels exactly the one that was posted.
     */
    private final Runnable mOffRunnable = this::close;

    private void close() {
        // needStopCurrent is true only when playEntire is set and the player is playing or
        // buffering; with playEntire false it is always false.
        doClose(playEntire && (PlayManager.getInstance().isPlaying() || PlayManager.getInstance().isBuffing()));
    }

    private void doClose(boolean needStopCurrent) {
        isInTimerOff = false;
        PlayManager.getInstance().stopIfNeed(RadioApp.getInstance(), needStopCurrent);
    }


    private TimedOffManager() {
    }

    /**
     * Defaults to true, so by default the firing timer asks to stop audio that is still playing or
     * buffering.
     */
    private boolean playEntire = true;

    public void setOffDelayed(int delay) {
        // Each call resets the PlayManager flag and cancels any pending timer before scheduling,
        // so only the latest delay counts.
        PlayManager.getInstance().setNeedStopOnPlayCompleted(false);
        mHandler.removeCallbacks(mOffRunnable);
        // A delay of 0 only cancels. A delay of 1800000 ms fires close after 30 minutes.
        if (delay != 0) {
            mHandler.postDelayed(mOffRunnable, delay);
            isInTimerOff = true;
        } else {
            isInTimerOff = false;
        }
        // Set even when cancelling, in which case it equals the current time.
        offTimePoint = System.currentTimeMillis() + delay;
    }

    public long getOffTimePoint() {
        return offTimePoint;
    }

    public boolean isInTimerOff() {
        return isInTimerOff;
    }

    public boolean isPlayEntire() {
        return playEntire;
    }

    public void setPlayEntire(boolean playEntire) {
        this.playEntire = playEntire;
    }
}
