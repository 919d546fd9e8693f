/*
 * Wraps a single platform MediaPlayer at a time. setDataSource builds a fresh player and its
 * listeners, prepare starts asynchronous preparation, and the prepared flag, set only in the
 * prepared callback, gates play, pause, seek, position and duration. Callers must go
 * setDataSource, then prepare, then play once onPrepared runs; earlier calls return without
 * effect. Every state change goes through dispatch, first to each added listener and then to the
 * single state callback. release drops the player and the listener list but keeps the callbacks
 * and runnables.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one URL or local file at a time with the platform MediaPlayer and reports its state to
 * the listeners and callbacks set by MusicPlayerService.
 */
public class PlayerEngine {
    /** Duration reported while none is known (not prepared, or a live stream). */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * dispatch walks a copy of this list, so a listener may add another during an event without
     * breaking the loop.
     */
    private final List<PlayerListener> listeners = new ArrayList<>();
    private PlayerListener stateCallback;
    private Callback mediaCallback;
    private Runnable onPrepared;
    private Runnable onStopped;
    private MediaPlayer mediaPlayer;
    /**
     * True from the prepared callback until stop, an error or a release; most controls return
     * early while it is false.
     */
    private boolean prepared;
    private boolean buffering;
    /**
     * Speed and volume are kept here so each new player gets them again: volume in play, speed
     * right after start.
     */
    private float speed = 1f;
    private float volume = 1f;

    public PlayerEngine(Context context) {
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void setMediaCallback(Callback callback) {
        this.mediaCallback = callback;
    }

    public void setStateCallback(PlayerListener callback) {
        this.stateCallback = callback;
    }

    public void setOnPrepared(Runnable onPrepared) {
        this.onPrepared = onPrepared;
    }

    public void setOnStopped(Runnable onStopped) {
        this.onStopped = onStopped;
    }

    /** Drops the previous media; a path is an http(s) URL or a local file. */
    public void setDataSource(String path, boolean stream) throws java.io.IOException {
        // Any item still loaded is released first, so a new source ends the old one and resets
        // both flags.
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            buffering = false;
            if (onPrepared != null) onPrepared.run();
        });
        mediaPlayer.setOnCompletionListener(mp -> dispatch(PlayerListener::onEnd));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and onEnd is not dispatched.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            buffering = false;
            // Listeners see a pause with error true before the media callback hears of the
            // failure.
            dispatch(l -> l.onPaused(true));
            if (mediaCallback != null) mediaCallback.onPlayerError();
            return true;
        });
        // Only buffering start is dispatched; buffering end only clears the flag. Returning false
        // leaves other info codes unhandled.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                buffering = true;
                dispatch(PlayerListener::onBuffing);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = false;
            }
            return false;
        });
        // An IOException here reaches the caller, leaving a player with its listeners set but no
        // source.
        mediaPlayer.setDataSource(path);
    }

    /** Prepares asynchronously; the onPrepared runnable runs once the media is ready. */
    public void prepare() {
        if (mediaPlayer == null) return;
        // Buffering is reported before prepareAsync so the UI can show loading until onPrepared
        // runs.
        buffering = true;
        dispatch(PlayerListener::onBuffing);
        mediaPlayer.prepareAsync();
    }

    public void play() {
        if (mediaPlayer == null || !prepared) return;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.start();
        applySpeed();
        dispatch(PlayerListener::onStart);
    }

    public void pause() {
        if (mediaPlayer == null || !prepared) return;
        // onPaused(false) is dispatched even when the player was already paused.
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        dispatch(l -> l.onPaused(false));
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in some player states. Swallowing it lets the
                // flags reset and onStop and onStopped still run.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        prepared = false;
        buffering = false;
        dispatch(PlayerListener::onStop);
        if (onStopped != null) onStopped.run();
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
    }

    /** Moves to the position; playReady starts playing there, otherwise it stays paused. */
    public void seekTo(long position, boolean playReady) {
        if (mediaPlayer == null || !prepared) return;
        // The position is in milliseconds and is cast to int for MediaPlayer.
        mediaPlayer.seekTo((int) position);
        // With playReady a paused player starts; without it a playing player pauses. Otherwise the
        // state stays as it was.
        if (playReady) {
            if (!mediaPlayer.isPlaying()) play();
        } else if (mediaPlayer.isPlaying()) {
            pause();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // While not playing the speed is only stored; the next play applies it.
        if (isPlaying()) applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    public long getPosition() {
        // 0 before the media is prepared.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        if (mediaPlayer == null || !prepared) return TIME_UNSET;
        int duration = mediaPlayer.getDuration();
        // MediaPlayer reports a negative duration when none is available. For example, -1 for a
        // stream becomes TIME_UNSET.
        return duration < 0 ? TIME_UNSET : duration;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public boolean isBuffing() {
        return buffering;
    }

    private void applySpeed() {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // A failure to set the speed is printed and otherwise ignored, so playback goes on.
            e.printStackTrace();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        buffering = false;
    }

    private void dispatch(java.util.function.Consumer<PlayerListener> event) {
        for (PlayerListener listener : new ArrayList<>(listeners)) event.accept(listener);
        // The state callback always hears an event after the listeners, and release does not clear
        // it.
        if (stateCallback != null) event.accept(stateCallback);
    }

    public interface PlayerListener {
        void onStart();

        void onStop();

        void onPaused(boolean error);

        void onBuffing();

        void onEnd();
    }

    public interface Callback {
        void onPlayerError();
    }
}
