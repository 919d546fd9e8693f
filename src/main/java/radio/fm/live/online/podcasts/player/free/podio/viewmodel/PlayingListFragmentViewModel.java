/*
 * Backs the list of items in the play queue. getPlayDates exposes PlayManager's queue LiveData,
 * and per-item actions collect, remove, share or play an entry. All playback state lives in the
 * shared PlayManager singleton, and this class keeps none of its own.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

import app.util.IntentHelper;

public class PlayingListFragmentViewModel extends BaseViewModel {
    private final PlayManager playManager;

    public PlayingListFragmentViewModel(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
    } // 播放状态管理

    public void addPlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.addOnPlayerStateChangedListener(listener); // 播放状态监听器集合-添加
    }

    public void collectItem(MediaItem item) {
        playManager.collect(getAppContext(), item); // 单项收藏
    }

    public LiveData<List<MediaItem>> getPlayDates() {
        return playManager.getPlayDates(); // 获取播放数据
    }

    public void togglePlayItem(MediaItem item) {
        // Tapping the item that is already current toggles play and pause instead of restarting
        // it; any other item is started through startPlay.
        if (playManager.isPlayingItem(item)) {
            playManager.switchPlay(getAppContext()); // 切换-播放/暂停
        } else {
            playManager.startPlay(getAppContext(), item); // 开始播放该条目
        }
    } // 切换指定item的播放状态

    public void removeItem(MediaItem item) {
        playManager.remove(getAppContext(), item); // 删除当前条目
    }

    public void removePlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.removeOnPlayerStateChangedListener(listener); // 移除播放状态监听器
    }

    public void shareFragmentItem(Fragment fragment, MediaItem item) {
        // requireActivity throws IllegalStateException if the fragment is not attached, so call
        // this only while it is attached.
        IntentHelper.shareMediaLink(fragment.requireActivity(), item); // 分享数据
    }
}
