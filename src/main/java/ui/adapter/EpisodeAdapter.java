/*
 * Lists episodes in a RecyclerView with three row kinds chosen by each item's mediaType: 3 for a
 * trailing load-more row, 4 for a native ad, and any other value for an episode. When the adapter
 * is built with a podcast, submitList appends a synthetic load-more item whose downloadState field
 * holds the idle, loading or done state, and showLoadMoreLoading later switches that last item to
 * loading. bindEpisodeItem fills episode rows from download state, duration and saved progress,
 * and asks the shared PlayManager which row is playing. Subclasses add per-row details through
 * bindEpisodeExtras, which runs last for every episode row.
 */
package ui.adapter;

import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;
import app.util.ActivityUtils;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.PlayStateView;

public class EpisodeAdapter extends ClickableListAdapter {
    /**
     * States of the load-more row, kept in the synthetic item's downloadState; they are separate
     * from DownloadTaskManager's states and are only read for type 3 rows.
     */
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateDone = 2;
    /**
     * Null when built without a podcast; then no load-more row is added and showLoadMoreLoading
     * does nothing.
     */
    private final Podcast podcast;
    private final DateFormat dateFormat;
    /**
     * Shared playback state, read at bind time to mark the playing row and whether it plays or is
     * paused.
     */
    private final PlayManager playManager;

    /**
     * 构造函数
     *
     * @param activity    使用本类的activity
     */
    public EpisodeAdapter(AppCompatActivity activity) {
        // Passes a null podcast, so adapters built this way never show a load-more row.
        this(activity, null);
    }

    /**
     * 构造函数
     * 如果提供了podcast参数，会在列表末尾添加加载更多按钮
     * @param activity    使用本类的activity
     * @param podcast  所属的播客，可为null
     */
    public EpisodeAdapter(AppCompatActivity activity, Podcast podcast) {
        super(new MediaItemDiffCallback());
        this.activity = activity;
        this.podcast = podcast;
        playManager = PlayManager.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }
    private String searchKeyword = "";
    private AppCompatActivity activity;


    @Override
    public int getItemViewType(int position) {
        if (podcast == null){
            // The raw mediaType becomes the view type; onCreateViewHolder and bindEpisodeItem
            // treat 3 and 4 specially and every other value as an episode row.
            return ((MediaItem) getItem(position)).mediaType;
        }else {
            return ((MediaItem) getItem(position)).mediaType;
        }
    }

    @Override
    public void submitList(List list) {
        // A null or empty list gets no load-more row, so an empty podcast shows nothing rather
        // than a lone button.
        if (podcast != null && list != null && !list.isEmpty()) {
            // 如果提供了podcast参数，并且提供了mediaList，则会在容器的最后放一个无特殊意义的MediaItem
            // 这个MediaItem用于显示加载更多的按钮
            MediaItem loadMore = new MediaItem();
            loadMore.mediaType = 3;
            // haveMore is read once, at submit time. For example, 20 episodes with more available
            // become 21 items, and the last one is idle and reads load more; with nothing more it
            // reads no more.
            loadMore.downloadState = podcast.haveMore() ? stateIdle : stateDone;
            // The copy keeps the synthetic item out of the caller's list.
            ArrayList<MediaItem> newMediaList = new ArrayList<>(list);
            newMediaList.add(loadMore);
            super.submitList(newMediaList);
        } else {
            super.submitList(list);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every holder built by onCreateViewHolder extends BaseEpisodeViewHolder, so this cast
        // holds.
        bindEpisodeItem((BaseEpisodeViewHolder) holder, position);
    }

    /**
     * Hook run at the end of binding each episode row, after title, download, duration and play
     * state are set; it does nothing by default.
     */
    protected void bindEpisodeExtras(EpisodeViewHolder viewHolder, MediaItem mediaItem, int position) {

    }

    public void bindEpisodeItem(BaseEpisodeViewHolder holder, int position) {
        MediaItem mediaItem = (MediaItem) getItem(position);
        // Uses the type stored when the holder was created; it came from the same mediaType that
        // getItemViewType returned for this position.
        int type = holder.viewType;
        if (type == 3) {
            // 加载跟多按钮
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            // An item whose state matches none of the three states leaves the text as the previous
            // item left it.
            if (mediaItem.downloadState == stateIdle) {
                viewHolder.loadMoreText.setText(R.string.load_more);
            } else if (stateLoading == mediaItem.downloadState) {
                viewHolder.loadMoreText.setText(R.string.loading);
            } else if (stateDone == mediaItem.downloadState) {
                viewHolder.loadMoreText.setText(R.string.no_more);
                // 没有更多内容，移除点击事件
                viewHolder.itemView.setOnClickListener(null);
            }
        } else if (type == 4){
            // 广告
            SuperRadioNativePicLocal.Companion.getInstance().showWithPreLoadPid(activity, (ViewGroup) holder.itemView);
        } else {
            // 条目
            EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;
            viewHolder.titleView.setText(mediaItem.title);
            viewHolder.dateView.setText(dateFormat.format(new Date(mediaItem.pubDate)));
            // The episode artwork is loaded into the play-state view, which also serves as the row
            // icon.
            ImageLoader2.loadMediaIcon(viewHolder.playState, mediaItem);
            bindClickTag(viewHolder.moreButton, holder);

            // 更新单集条目的下载按钮
            if (mediaItem.downloadState == DownloadTaskManager.STATE_COMPLETED) {
                viewHolder.downloadProgress.setVisibility(View.INVISIBLE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setSelected(true);
                viewHolder.downloadButton.setImageResource(R.drawable.ic_download_stroke_completed);
            } else if (mediaItem.downloadState == DownloadTaskManager.STATE_WAITING || mediaItem.downloadState == DownloadTaskManager.STATE_DOWNLOADING) {
                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.downloadProgress.setVisibility(View.INVISIBLE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setSelected(false);
                viewHolder.downloadButton.setImageResource(R.drawable.ic_download_stroke_none);
            }
            bindClickTag(viewHolder.downloadButton, holder);

            // 更新单集条目的时长
            if (mediaItem.duration == 0) {
                viewHolder.durationView.setText("");
                viewHolder.dateView.setSelected(false);
                viewHolder.titleView.setSelected(false);
                viewHolder.durationView.setSelected(false);
            } else {
                viewHolder.durationView.setText(ActivityUtils.formatDuration(mediaItem.duration));
                // Selected views mark the episode as played. For example, duration 600000 with
                // progress 599500 differs by 500 ms and counts as played, while progress 599000
                // differs by 1000 and does not.
                if (mediaItem.duration - mediaItem.progress < 1000) {
                    // 进度与时长差值小于1秒判定为播放完毕
                    viewHolder.dateView.setSelected(true);
                    viewHolder.titleView.setSelected(true);
                    viewHolder.durationView.setSelected(true);
                } else {
                    viewHolder.dateView.setSelected(false);
                    viewHolder.titleView.setSelected(false);
                    viewHolder.durationView.setSelected(false);
                }
            }

            // 更新单集条目的播放状态
            if (playManager.isPlayingItem(mediaItem)) {
                // The current item hides its percent text, since the play-state view already marks
                // it.
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                // The second flag is true while the item plays or buffers, so a paused current
                // item keeps the current-item look without the playing animation state.
                viewHolder.playState.setState(true, playManager.isPlaying() || playManager.isBuffing());
            } else {
                // A saved position shows as a whole percentage once it passes 5 seconds; for
                // example progress 90000 of duration 360000 gives 90000 * 100 / 360000 = 25%. The
                // duration check keeps the division from dividing by zero.
                if (mediaItem.progress > 5000 && mediaItem.duration != 0) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    long progress = mediaItem.progress * 100 / mediaItem.duration;
                    viewHolder.progressView.setText(progress + "%");
                } else {
                    viewHolder.progressView.setVisibility(View.INVISIBLE);
                }
                viewHolder.playState.setState(false, false);
            }

            bindEpisodeExtras(viewHolder, mediaItem, position);
        }
    }

    @Override
    public BaseEpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseEpisodeViewHolder viewHolder;
        if (viewType == 3) {
            viewHolder = new LoadMoreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_load_more, parent, false));
        }else if (viewType == 4) {
            viewHolder = new EpisodeAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_custom_episode_layout, parent, false));
        }
        else {
            viewHolder = new EpisodeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_eoisode, parent, false));
        }
        // The type is kept on the holder so bindEpisodeItem can pick the row kind and cast without
        // reading the item.
        viewHolder.viewType = viewType;
        return viewHolder;
    }

    /**
     * Common base type that lets one onCreateViewHolder return type cover all three row kinds.
     */
    public static abstract class BaseEpisodeViewHolder extends RecyclerView.ViewHolder {
        int viewType;
        public BaseEpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoadMoreViewHolder extends BaseEpisodeViewHolder {
        TextView loadMoreText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // The root of the load-more layout is itself the TextView.
            loadMoreText = (TextView) itemView;
        }
    }

    /**
     * Caches the episode row's views; unreadDot is only changed by subclasses through
     * bindEpisodeExtras.
     */
    public static class EpisodeViewHolder extends BaseEpisodeViewHolder {
        PlayStateView playState;
        TextView titleView;
        TextView progressView;
        TextView durationView;
        TextView dateView;
        ImageView moreButton;
        ImageView downloadButton;
        ProgressBar downloadProgress;
        View unreadDot;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            playState = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            progressView = itemView.findViewById(R.id.tv_progress);
            durationView = itemView.findViewById(R.id.tv_duration);
            dateView = itemView.findViewById(R.id.tv_date);
            moreButton = itemView.findViewById(R.id.ic_more);
            downloadButton = itemView.findViewById(R.id.ic_download);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            unreadDot = itemView.findViewById(R.id.point_unread);
        }
    }

    public static class EpisodeAdViewHolder extends BaseEpisodeViewHolder  {

        public EpisodeAdViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * 将最后一项如果是加载更多按钮，设置为加载中字样
     */
    public void showLoadMoreLoading() {
        // Does nothing without a podcast or with an empty list.
        if (podcast != null && !getCurrentList().isEmpty()) {
            // When a podcast is set and the list is not empty, submitList put the load-more item
            // last, so its index is size minus one.
            int p = getCurrentList().size() - 1;
            ((MediaItem) getCurrentList().get(p)).downloadState = stateLoading;
            // The state is written in place on the current list's item, so only a rebind is
            // requested, not a new diff; with 21 items, position 20 is rebound and reads loading.
            notifyItemChanged(p);
        }
    }
}
