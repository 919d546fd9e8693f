/*
 * Drives the full player screen. Most calls forward to the shared PlayManager singleton, which
 * holds the current media LiveData, position, speed and collect state. Download toggling and
 * download listeners go to the DownloadTaskManager singleton, and a per-instance
 * PodcastDetailByIdDS fetches podcast details by id for getEpisodeData. handleIntent reads an
 * episode given as JSON in the launching URI, hands it to PlayManager and records the podcast's
 * read time. Methods that act on the current item read getCurrentMedia at call time, so they act
 * on whatever PlayManager holds at that moment.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvirix.billing.ProfessionalSubActivity;

import app.core.BatteryOptimizationHelper;
import app.core.FeedbackPrompter;
import app.util.IntentHelper;

import kotlin.Unit;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastDetailByIdDS;

public class PlayerActivityVM extends BaseViewModel {
    private final PlayManager playManager;
    private PodcastDetailByIdDS podcastDetail;

    public PlayerActivityVM(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
        podcastDetail = new PodcastDetailByIdDS();
    }

    /**
     * Sets feedback suppression back to false. It returns Unit.INSTANCE so it can serve as the
     * callback given to checkBatteryOptimization in requestBilling.
     */
    private static Unit clearProStatus() {
        FeedbackPrompter.INSTANCE.setFeedbackSuppressed(false);
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public LiveData<List<Podcast>> getEpisodeData() {
        // The cast is unchecked, so element types are only checked when an observer reads an
        // element.
        return (LiveData<List<Podcast>>) podcastDetail.getItemData();
    }

    public long getCurrentPosition() { // 获取 当前进度
        return playManager.getCurrentPosition();
    }

    public long getDuration() { // 获取 当前音频总时长
        return playManager.getDuration();
    }

    public float getPlaySpeed() { // 获取 当前播放速度
        return playManager.getPlaySpeed();
    }

    public boolean isBuffering() {
        return playManager.isBuffing();
    }

    public boolean isPlaying() { // 状态检查-是否正在播放
        return playManager.isPlaying();
    }

    public void showProPage(Context context) { // 直接展示会员页
        // Opens the subscription page with a fixed source string naming the player page as the
        // entry point.
        ProfessionalSubActivity.start2(context, "pro_from_play_page");
    }

    public void playNext() { // 播放下一条
        playManager.next(getAppContext());
    }

    public void playPrevious() { // 播放上一条
        playManager.prev(getAppContext());
    }

    public void removeDownloadListener(DownloadTaskManager.OnDownloadStateChangeListener listener) {
        DownloadTaskManager.getInstance().removeOnDownloadStateChangeListener(listener); // 移除下载状态监听器
    }

    public void removePlayerListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.removeOnPlayerStateChangedListener(listener); // 移除播放状态监听器
    }

    public void removeProgressListener(PlayManager.OnProgressChangedListener listener) {
        playManager.removeOnProgressChangedListener(listener); // 移除进度监听器
    }

    public void seekTo(long position) {
        playManager.seekTo(getAppContext(), position, true); // 移动到指定位置
    }

    public void loadPodcast(String id) {
        // A null or empty id sends no request, so observers of getEpisodeData keep whatever was
        // loaded before.
        if (id != null && !TextUtils.isEmpty(id)) {
            podcastDetail.setId(id);
            podcastDetail.request(); // 初始化播客ID，并发送请求
        }
    }

    public void shareEpisode(Activity activity) {
        IntentHelper.shareMediaLink(activity, (MediaItem) getCurrentMedia().getValue()); // 分享播客
    }

    public void requestBilling(FragmentActivity fragmentActivity) {
        // Suppression is set to the result of checkBatteryOptimization. If the helper later
        // invokes the callback, clearProStatus turns suppression back off.
        FeedbackPrompter.INSTANCE.setFeedbackSuppressed(BatteryOptimizationHelper.INSTANCE.checkBatteryOptimization(fragmentActivity, () -> clearProStatus()));
    }

    public void toggleDownload() {
        // setup runs before the switch on every call, so the download manager gets the application
        // context before it changes the current item's state.
        DownloadTaskManager.getInstance().setup( getAppContext()); // 下载功能模块-开启
        DownloadTaskManager.getInstance().switchDownloadState( ((MediaItem) getCurrentMedia().getValue())); // 改变下载状态
    } // 切换下载播放状态

    public void togglePlay() {
        playManager.switchPlay(getAppContext());  // 切换播放
    }

    public void setSpeed(Float speed) {
        this.playManager.switchSpeed(getAppContext(), speed); // 设置播放速度
    }

    public void openEpisodeInApp(Activity activity) {
        IntentHelper.openMediaInfo(activity, (MediaItem) getCurrentMedia().getValue());
    }  // 在应用内打开播放信息

    public void unCollectCurrent() {
        // Reads the item at call time; if nothing is current this is null and is passed on as is.
        MediaItem item = (MediaItem) getCurrentMedia().getValue();
        playManager.unCollect(getAppContext(), item);
    } // 取消当前收藏

    public void addDownloadListener(DownloadTaskManager.OnDownloadStateChangeListener listener) {
        DownloadTaskManager.getInstance().addOnDownloadStateChangeListener(listener); // 添加下载状态监听
    }

    public void addPlayerListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.addOnPlayerStateChangedListener(listener); // 添加播放状态监听器
    }

    public void addProgressListener(PlayManager.OnProgressChangedListener listener) {
        playManager.addOnProgressChangedListener(listener);
    } // 添加播放进度监听器

    public void checkCollectState(MediaItem item) {
        playManager.checkCollectSate(getAppContext(), item);
    } // 检查收藏状态

    public void checkDownloadState() {
        playManager.checkDownloadState();
    } // 检查下载状态


    public void collectCurrent() {
        MediaItem item = (MediaItem) getCurrentMedia().getValue();
        playManager.collect(getAppContext(), item);
    } // 收藏当前播放内容

    public void handleIntent(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        // The episode parameter is checked in decoded form, but the JSON below is cut from the raw
        // URI string.
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("episode"))) {
            try {
                // Parses the raw, undecoded text after "&episode=". For example,
                // "…&pid=7&episode={json}" gives parts[1] = "{json}". If episode comes first after
                // "?", the "?episode=" delimiter is split on in the same way.
                String[] parts = uri.toString().split("[?&]episode=");
                // When the delimiter is found, every piece after the first is joined into one
                // string. With one delimiter this is just the text after it, up to the end of the
                // URI.
                if (parts.length >= 2) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < parts.length; i++) {
                        if (i >= 1) {
                            builder.append(parts[i]);
                        }
                    }
                    MediaItem item = PodcastParser.parserEpisode(new JSONObject(builder.toString()));
                    // The parsed episode becomes the current media. In car mode the activity
                    // finishes right after the handover, so the player screen is not shown.
                    playManager.set(activity, item);
                    if (playManager.isCarMode()) {
                        activity.finish();
                    }
                }
                // The pid update sits inside the try, so a JSON parse failure above skips it. When
                // there is no JSON piece at all, it still runs.
                String query = uri.getQueryParameter("pid");
                if (!TextUtils.isEmpty(query)) {
                    PodcastSubscriptionRepository.getInstance().updatePodcastReadTime(query, System.currentTimeMillis());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    } // 处理意图

    public void fastForward() {
        playManager.fastForward(getAppContext(), 30000);
    } // 快进30s

    public void fastRewind() {
        playManager.fastRewind(getAppContext(), 10000);
    } // 快退10s

    public MutableLiveData<Boolean> getCollectData() {
        return playManager.getCollectData();
    } // 获取收藏状态数据

    public LiveData<MediaItem> getCurrentMedia() {
        return playManager.getCurrentMedia();
    } // 获取当前播放数据
}
