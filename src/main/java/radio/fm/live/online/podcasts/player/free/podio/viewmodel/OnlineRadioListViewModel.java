/*
 * Serves an online radio list screen. An OnlineRadioListRepository, created once by init with a
 * type and a Parcelable, supplies the item LiveData, paging, requests, collecting and sharing.
 * Player state listeners go to the shared PlayManager singleton. Call init before any repository
 * method, because the field is null until then.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.core.AnalyticsTracker;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.repository.OnlineRadioListRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public class OnlineRadioListViewModel extends BaseViewModel {
    private final PlayManager playManager; // 播放控制
    private OnlineRadioListRepository repository; // 电台数据页仓库

    public OnlineRadioListViewModel(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
    }

    public void addPlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.addOnPlayerStateChangedListener(listener); // 播放控制-播放状态监听
    }

    public void collectItem(Context context, MediaItem item) {
        repository.collect(context, item);
    }

    public LiveData getMediaItems() {
        return repository.getMediaItems();
    }

    public void loadMore() {
        repository.loadMore();
    }

    public void playItemMenu(Context context, MediaItem item) {
        // Plays the tapped item with the whole loaded list as its queue; before the first load
        // that list value can be null. The click is then logged under this screen's name.
        IntentHelper.playMediaInList(context, item, (List) getMediaItems().getValue());
        AnalyticsTracker.trackPlayerClick("OnlineRadioListFragment", item); // 发送 播放台对应的数据埋点
    }

    public void removePlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.removeOnPlayerStateChangedListener(listener); // 播放控制-播放状态监听
    }

    public void requestData() {
        repository.request();
    }

    public void init(int type, Parcelable parcelable) {
        // Only the first call builds the repository; later calls with other arguments keep the
        // first one.
        if (repository == null) {
            repository = new OnlineRadioListRepository(type, parcelable);
        }
    } // 初始化数据仓库

    public void shareOnlineItem(Activity activity, MediaItem item) {
        repository.share(activity, item);
    } // 数据仓库-分享数据
}
