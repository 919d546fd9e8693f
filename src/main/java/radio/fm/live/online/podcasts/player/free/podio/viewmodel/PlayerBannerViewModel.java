/*
 * Backs the small player banner. It exposes the shared PlayManager's current media and its playing
 * and buffering state, registers and removes state and progress listeners, and toggles play.
 * Listeners are handed to the singleton PlayManager, and removal goes through the matching remove
 * method. openPlayer opens the full PlayerActivity only when there is something to show.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;

public class PlayerBannerViewModel extends BaseViewModel {
    private final PlayManager playManager; // 播放管理

    public PlayerBannerViewModel(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
    }

    public void addPlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.addOnPlayerStateChangedListener(listener); // 添加播放状态变化监听器
    }

    public void addProgressListener(PlayManager.OnProgressChangedListener listener) {
        playManager.addOnProgressChangedListener(listener); // 添加播放进度变化监听器
    }

    public LiveData<MediaItem> getCurrentMedia() {
        return playManager.getCurrentMedia(); // 获取当前播放媒体的 LiveData
    }

    public boolean isBuffering() {
        return playManager.isBuffing(); // 判断当前为缓冲状态
    }

    public boolean isPlaying() {
        return playManager.isPlaying(); // 判断当前是否在播放
    }

    public void removePlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.removeOnPlayerStateChangedListener(listener); // 移除播放状态变化监听器
    }

    public void removeProgressListener(PlayManager.OnProgressChangedListener listener) {
        playManager.removeOnProgressChangedListener(listener); // 移除播放进度变化监听器
    }

    public void togglePlay() {
        playManager.switchPlay(getAppContext()); // 切换播放/暂停状态
    }

    public void openPlayer(Activity activity) {
        // A null activity or a null current media skips the launch, so tapping the banner before
        // anything is loaded does nothing.
        if (!(activity == null || ((MediaItem) getCurrentMedia().getValue()) == null)) {
            PlayerActivity.start(activity);
        }
    } // 打开播放界面
}
