/*
 * Plays audio as a started service: callers send Intents through the static send methods, and
 * onStartCommand reads the integer action extra and drives a PlayerEngine created on the first
 * command. Player events, MediaSession transport controls, audio focus changes and a receiver for
 * unplug and noisy broadcasts all feed the same pause, resume and seek paths. pausedByEvent marks
 * that a pause came from the user or a device event, so a later focus gain does not resume on its
 * own. While playing, a 100 ms main-looper loop reports progress to PlayManager. Each state change
 * refreshes the session's playback state, metadata and the foreground notification.
 */
package radio.fm.live.online.podcasts.player.free.podio.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;

import app.player.PlayerEngine;

import app.util.ActivityUtils;
import app.util.DebugLog;
import app.util.ImageLoader2;
import app.util.NotificationHelper;

/**
 * 音频播放服务
 */
public class MusicPlayerService extends Service {

    /**
     * Main-looper handler, so progress reports and the posted notification updates run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports position and duration to PlayManager, then reposts itself every 100 ms while the
     * engine plays. Once playback pauses or the player is gone, the loop ends; startPlayback,
     * seekTo and resumePlayback start it again.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasPlayer()) {
                playManager.onProgressChanged(player.getPosition(), player.getDuration());
                if (player.isPlaying()) {
                    handler.postDelayed(this, 100);
                } else {
                    handler.removeCallbacks(progressRunnable);
                }
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }
    };

    /**
     * Null until the first command and again after releasePlayer; ensurePlayer rebuilds it.
     */
    private PlayerEngine player;
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder playbackStateBuilder;
    private NotificationHelper notificationHelper;
    private PlayManager playManager;
    private String title;
    private String author;
    private Bitmap albumArt;
    private PauseReceiver pauseReceiver;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;
    /**
     * Set once the prepared callback has started the current source; setPlayPath clears it for
     * each new source.
     */
    private boolean startedPlayback;
    /**
     * Track length in ms from the play intent, published as the metadata duration.
     */
    private long duration;
    /**
     * True after a pause by the user, the session or a device event. onAudioFocusChange ignores
     * every change while it is set. Play, resume and a seek with playReady clear it.
     */
    private boolean pausedByEvent;
    /**
     * Taken from the play intent and passed to every notification update.
     */
    private boolean live;

    /**
     * A refused start, such as the IllegalStateException newer Android versions throw for
     * background service starts, is only printed, so callers never see it.
     */
    private static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every sender sets key_music_action, which onStartCommand switches on; this one asks for
     * action 10.
     */
    public static void sendTogglePlayPause(Context context) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_music_action", 10);
        startServiceSafely(context, intent);
    }

    public static void sendStop(Context context) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_music_action", 3);
        startServiceSafely(context, intent);
    }

    /**
     * Only this sender carries the track extras; onStartCommand reads them for action 1, with 0
     * and false as defaults.
     */
    public static void sendPlay(Context context, String title, String author, String path, String iconUrl, long duration, long position, boolean isLive) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_author", author);
        intent.putExtra("key_path", path);
        intent.putExtra("key_icon", iconUrl);
        intent.putExtra("key_duration", duration);
        intent.putExtra("key_position", position);
        intent.putExtra("key_is_live", isLive);
        intent.putExtra("key_music_action", 1);
        startServiceSafely(context, intent);
    }

    public static void sendPause(Context context) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_music_action", 5);
        startServiceSafely(context, intent);
    }

    public static void sendResume(Context context) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_music_action", 2);
        startServiceSafely(context, intent);
    }

    /**
     * position is in ms. playReady false moves the position without clearing pausedByEvent or
     * restarting progress reports.
     */
    public static void sendSeek(Context context, int position, boolean playReady) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_position", position);
        intent.putExtra("key_play_ready", playReady);
        intent.putExtra("key_music_action", 6);
        startServiceSafely(context, intent);
    }

    public static void sendSpeed(Context context, float speed) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_music_action", 11);
        intent.putExtra("key_speed", speed);
        startServiceSafely(context, intent);
    }

    /**
     * Used by the session callbacks for actions that carry no extras, so step back and forward
     * fall back to their default 10000 and 30000 ms.
     */
    public static void sendAction(Context context, int action) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("key_music_action", action);
        startServiceSafely(context, intent);
    }

    /**
     * Opens the in-app player screen from the notification; NEW_TASK is needed because an activity
     * started from a service has no existing task to join.
     */
    private Intent createContentIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("inapp://super.rpp/play"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void initialize() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        // Registered once per service instance and unregistered in onDestroy.
        if (pauseReceiver == null) {
            pauseReceiver = new PauseReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);

            registerReceiver(pauseReceiver, filter);
        }

        playManager = PlayManager.getInstance();
        // initialize runs only from onCreate, so there is one session per service instance,
        // released in onDestroy.
        mediaSession = new MediaSessionCompat(this, "XRadioPlayer");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

        // The bitmask tells external controllers which transport controls they may send; each has
        // a callback below or is covered by play and pause.
        playbackStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_REWIND
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_FAST_FORWARD
                        | PlaybackStateCompat.ACTION_SET_PLAYBACK_SPEED);
        mediaSession.setPlaybackState(playbackStateBuilder.build());
        // Play and pause act on the player directly. Skip, rewind, fast forward, seek and speed go
        // back through startService, so they take the same onStartCommand paths as in-app
        // requests.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                resumePlayback();
            }

            @Override
            public void onPause() {
                pausePlayback();
                // Set after pausing, so a later focus gain does not undo a pause asked for from
                // outside.
                pausedByEvent = true;
            }

            @Override
            public void onSkipToNext() {
                sendAction(MusicPlayerService.this, 8);
            }

            @Override
            public void onSkipToPrevious() {
                sendAction(MusicPlayerService.this, 7);
            }

            @Override
            public void onRewind() {
                sendAction(MusicPlayerService.this, 13);
            }

            @Override
            public void onFastForward() {
                sendAction(MusicPlayerService.this, 12);
            }

            @Override
            public void onSeekTo(long pos) {
                // The session gives a long position; it is cast to the int that sendSeek takes.
                sendSeek(MusicPlayerService.this, (int) pos, true);
            }

            @Override
            public void onSetPlaybackSpeed(float speed) {
                sendSpeed(MusicPlayerService.this, speed);
            }
        });
        mediaSession.setActive(true);
    }

    private void ensurePlayer() {
        // Creates the engine on the first command, and again after releasePlayer clears it. The
        // listener keeps the session state current, and only onStart also refreshes the
        // notification, with buttons shown.
        if (player == null) {
            player = new PlayerEngine(this);
            player.addListener(new PlayerEngine.PlayerListener() {
                @Override
                public void onStart() {
                    updatePlaybackState();
                    updateNotification(true);
                }

                @Override
                public void onStop() {
                    updatePlaybackState();
                }

                @Override
                public void onPaused(boolean error) {
                    updatePlaybackState();
                }

                @Override
                public void onBuffing() {
                    updatePlaybackState();
                }

                @Override
                public void onEnd() {
                    updatePlaybackState();
                }
            });
            // PlayManager is bound and set as both media and state callback, so it receives the
            // engine's events; abandonAudioFocus runs whenever the engine reports it stopped.
            playManager.bindPlayer(player);
            player.setMediaCallback(playManager);
            player.setStateCallback(playManager);
            player.setOnStopped(this::abandonAudioFocus);
        }
    }

    /**
     * Maps engine state to session state: playing, else buffering, else paused. It also passes the
     * current position and speed, from which controllers extrapolate progress.
     */
    private void updatePlaybackState() {
        if (playbackStateBuilder == null || player == null) return;
        boolean empty = !hasPlayer();
        int state;
        if (empty) {
            state = PlaybackStateCompat.STATE_BUFFERING;
        } else if (player.isPlaying()) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else if (player.isBuffing()) {
            state = PlaybackStateCompat.STATE_BUFFERING;
        } else {
            state = PlaybackStateCompat.STATE_PAUSED;
        }

        playbackStateBuilder.setState(state, player.getPosition(), player.getSpeed());
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }

    private boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void onCreate() {
        // initialize runs before super.onCreate, so the receiver and session exist before any
        // command arrives.
        initialize();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Focus is released, the player stopped and unbound, and the receiver unregistered before
        // the session is released.
        abandonAudioFocus();
        releasePlayer();
        if (pauseReceiver != null) {
            unregisterReceiver(pauseReceiver);
            pauseReceiver = null;
        }
        mediaSession.release();
        super.onDestroy();
    }

    private void onAudioFocusChange(int focusChange) {
        // A pause from the user or a device event takes priority: focus changes neither pause nor
        // resume until something clears pausedByEvent.
        if (pausedByEvent) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pausePlayback();
                break;
            // Gain restores full volume after a duck and resumes playback.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (hasPlayer()) {
                    player.setVolume(1);
                    resumePlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausePlayback();
                break;
            // Ducking halves the volume instead of pausing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (hasPlayer()) {
                    player.setVolume(0.5f);
                }
                break;
        }
    }


    /**
     * Runs from the engine's prepared callback. startedPlayback makes the volume and speed reset,
     * the start and the focus request happen once per source.
     */
    private void startPlayback(long position) {
        if (!startedPlayback) {
            startedPlayback = true;
            pausedByEvent = false;
            player.setVolume(1.0f);
            player.setSpeed(1.0f);
            // A saved position above 0 starts by seeking with playReady true; 0 plays from the
            // beginning.
            if (position > 0) {
                player.seekTo(position, true);
            } else {
                player.play();
            }
            requestAudioFocus();
        }

        // Removing before posting keeps a single progress loop running.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /**
     * Resets the start flag and stops progress reports, then loads the new path. The prepared
     * callback holds position, so playback begins there once the engine is ready. Track info is
     * applied right after prepare is called, without waiting for it. An exception is only printed,
     * and if it comes before applyTrackInfo the previous title and art stay.
     */
    private void setPlayPath(String title, String author, String path, String iconUrl, long duration, long position) {
        Log.i("SimpleExoPlayer", "setPlayPath");
        try {
            startedPlayback = false;
            handler.removeCallbacks(progressRunnable);
            player.setDataSource(path, true);
            player.setOnPrepared(() -> startPlayback(position));
            player.prepare();

            applyTrackInfo(title, author, iconUrl, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a player. With playReady true it clears pausedByEvent and restarts
     * progress reports so the bar moves again.
     */
    private void seekTo(int pos, boolean playReady) {
        if (hasPlayer()) {
            player.seekTo(pos, playReady);
            if (playReady) {
                pausedByEvent = false;
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            }
        }
    }

    /**
     * The new rate is pushed to the session state at once, so controllers show it.
     */
    private void setSpeed(float speed) {
        if (hasPlayer()) {
            if (playManager != null) {
                player.setSpeed(speed);
                updatePlaybackState();
            }
        }
    }

    /**
     * Passes false to the notification, matching the paused state.
     */
    private void pausePlayback() {
        if (hasPlayer()) {
            player.pause();
            updateNotification(false);
        }
    }

    private void resumePlayback() {
        // Cleared even when there is no player or playback is already running, so focus changes
        // are handled again from here on.
        pausedByEvent = false;
        if (hasPlayer() && !player.isPlaying()) {
            player.setVolume(1.0f);
            player.play();
            requestAudioFocus();
            handler.post(progressRunnable);
        }
    }

    private void requestAudioFocus() {
        // Any earlier request is dropped first, so at most one focus request is held. From Android
        // O the request object is kept for abandoning; before O the listener itself is the handle.
        abandonAudioFocus();
        focusListener = this::onAudioFocusChange;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
            builder.setOnAudioFocusChangeListener(focusListener);
            focusRequest = builder.build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Releases whichever handle the running version stored and nulls it, so a repeat call, as from
     * releasePlayer after onDestroy's own call, does nothing.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }
        } else {
            if (focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
                focusListener = null;
            }
        }
    }

    /**
     * A null bitmap from a failed load leaves the current art in place. The notification keeps the
     * player's state: pause while playing, play otherwise. The art may come on a loader thread, so
     * that update runs on the main looper, in order with the start's and the pause's own updates.
     */
    private void onArtLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            albumArt = bitmap;
            updateMediaMetadata();
            updatePlaybackState();
            handler.post(() -> updateNotification(hasPlayer() && player.isPlaying()));
        }
    }

    private void applyTrackInfo(String title, String author, String iconUrl, long duration) {
        this.title = title;
        this.duration = duration;
        // Art is cleared before loading. If loadBitmap calls back at once, onArtLoaded has already
        // posted its notification update and the check below skips a second one.
        albumArt = null;
        // A null or empty author falls back to the app name.
        if (TextUtils.isEmpty(author)) {
            this.author = getString(R.string.app_name);
        } else {
            this.author = author;
        }
        updateMediaMetadata();
        updatePlaybackState();
        // Art is asked for at 80 dp square, converted to pixels for this display.
        int size = ActivityUtils.dpToPx(this, 80);
        ImageLoader2.loadBitmap(this, iconUrl, size, size, this::onArtLoaded);
        if (albumArt == null) {
            try {
                updateNotification(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the player, unbinds it from PlayManager, releases it and removes the foreground
     * notification. player is nulled afterwards, so the next command builds a new engine through
     * ensurePlayer.
     */
    private void releasePlayer() {
        if (player != null) {
            if (hasPlayer()) {
                player.stop();
            }

            handler.removeCallbacks(progressRunnable);
            player.release();
            playManager.unbindPlayer();
            stopForeground(true);
        }
        player = null;
        abandonAudioFocus();
    }

    /**
     * Each call posts the foreground notification again with the current title, author, art and
     * live flag; any exception is printed so that playback goes on.
     */
    private void updateNotification(boolean showButtons) {
        try {
            notificationHelper.startForegroundMusic(this, title, author, albumArt, showButtons, live, createContentIntent(), mediaSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Art is added only once it has loaded, so metadata set before the image arrives has none.
     */
    private void updateMediaMetadata() {
        try {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, author);
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            if (albumArt != null) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumArt);
            }
            mediaSession.setMetadata(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns the default result without creating a player.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // The player exists before the switch, so the branches below use player directly.
        ensurePlayer();
        int action = intent.getIntExtra("key_music_action", 0);
        switch (action) {
            case 1: // play a new source
                this.live = intent.getBooleanExtra("key_is_live", false);
                setPlayPath(intent.getStringExtra("key_title"),
                        intent.getStringExtra("key_author"),
                        intent.getStringExtra("key_path"),
                        intent.getStringExtra("key_icon"),
                        intent.getLongExtra("key_duration", 0),
                        intent.getLongExtra("key_position", 0));
                break;
            case 5: // pause
                pausePlayback();
                pausedByEvent = true;
                break;
            case 2: // resume
                resumePlayback();
                break;
            case 3: // stop
            case 9:
                // Both stop codes cancel notification 1 on channel_music, release the player, stop
                // the service and mark the pause as coming from an event.
                notificationHelper.cancelNotification("channel_music", 1);
                releasePlayer();
                stopSelf();
                pausedByEvent = true;
                break;
            case 7: // previous
                playManager.prev(this);
                break;
            case 8: // next
                playManager.next(this);
                break;
            case 13: // step back
                // Steps back by key_duration, defaulting to 10000 ms, never below 0: at 4000 ms
                // the target is max(0, -6000) = 0.
                seekTo((int) Math.max(0, player.getPosition() - intent.getLongExtra("key_duration", 10000L)), true);
                break;
            case 12: // step forward
                // Steps forward by key_duration, defaulting to 30000 ms: 50000 becomes 80000.
                seekTo((int) (player.getPosition() + intent.getLongExtra("key_duration", 30000L)), true);
                break;
            case 6: // seek
                // Without key_play_ready the seek resumes playback once positioned.
                seekTo(intent.getIntExtra("key_position", 0), intent.getBooleanExtra("key_play_ready", true));
                break;
            case 11: // playback speed
                setSpeed(intent.getFloatExtra("key_speed", 1.0f));
                break;
            case 10: // toggle play / pause
                // Toggle pauses as a user event when playing and resumes otherwise; with no player
                // it does nothing.
                if (hasPlayer()) {
                    if (player.isPlaying()) {
                        pausePlayback();
                        pausedByEvent = true;
                    } else {
                        resumePlayback();
                    }
                }
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each handled broadcast pauses and sets pausedByEvent, so a later focus gain does not resume
     * on its own.
     */
    class PauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.logger.debug("PauseReceiver", "action = " + action);
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Headset state 0 means unplugged; the pause also depends on the PlayManager
                // setting.
                int state = intent.getIntExtra("state", 0);
                if (state == 0 && PlayManager.getInstance().isPauseOnHeadsetUnplugged()) {
                    pausePlayback();
                    pausedByEvent = true;
                }
            } else {
                if (BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
                    // Only an A2DP state of exactly 11 pauses; other values are ignored.
                    if (state == 11) {
                        pausePlayback();
                        pausedByEvent = true;
                    }
                } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    pausePlayback();
                    pausedByEvent = true;
                }
            }
        }
    }
}
