/*
 * Binds downloaded or queued episodes to RecyclerView rows, mixing episode rows with native ad
 * rows. getItemViewType picks the row kind from each item's mediaType, and onCreateViewHolder
 * inflates the matching layout. bindItem fills episode rows from MediaItem fields and the item's
 * download state, or hands ad rows to the ad loader. submitList copies each incoming list before
 * passing it on to the base list adapter.
 */
package ui.adapter;

import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;
import app.util.ActivityUtils;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public class DownloadAdapter extends ClickableListAdapter {
    /**
     * Activity used both to inflate ad rows and as the host the ad loader shows its native ad in;
     * it is held for the adapter's whole life.
     */
    private final AppCompatActivity activity;

    /**
     * 构造函数
     *
     * @param activity    使用本类的activity
     * @param searchKeyword  搜索关键字
     */
    public DownloadAdapter(AppCompatActivity activity, String searchKeyword) {
        super(new MediaItemDiffCallback());
        this.activity = activity;
        this.searchKeyword = searchKeyword;
    }

    @Override
    public void submitList(List list) {
        // A null list is passed through as null so the base adapter clears its contents.
        if (list == null) {
            super.submitList(null);
        } else {
            // Copying gives the base adapter a list of its own. A ListAdapter ignores a submit of
            // the very list instance it already holds, so without the copy a caller that changes
            // and resubmits one list would get no diff; the copy also keeps later changes by the
            // caller out of what is shown.
            super.submitList(new ArrayList<>(list));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1002 为广告条目
        if (((MediaItem) getItem(position)).mediaType == 1002) {
            return 1002;
        }
        return 1001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1002) {
            // Ad rows inflate from the activity, while episode rows below inflate from the
            // parent's context.
            return new DownloadAdViewHolder(LayoutInflater.from(activity).inflate(R.layout.ad_custom_episode_layout, parent, false));
        }
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_download, parent, false));
    }

    /**
     * Short, locale-dependent date style for each row's publish date; DateFormat is not
     * thread-safe, which holds up here because RecyclerView binds rows on the main thread.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private String searchKeyword = "";

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Episode rows and ad rows are told apart by holder class, which onCreateViewHolder
        // already chose from the view type.
        if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
            MediaItem mediaItem = (MediaItem) getItem(position);
            viewHolder.titleView.setText(mediaItem.title);
            viewHolder.durationView.setText(ActivityUtils.formatDuration(mediaItem.duration));
            // pubDate is read by Date as epoch milliseconds.
            viewHolder.dateView.setText(dateFormat.format(new Date(mediaItem.pubDate)));
            ImageLoader2.loadMediaIcon(viewHolder.iconView, mediaItem);
            bindClickTag(viewHolder.moreButton, viewHolder);

            // Every branch sets the progress bar, the button's visibility and the state text,
            // because a recycled holder still shows whatever its previous item set. The button's
            // icon and selection are set only in branches where the button is visible.
            if (mediaItem.downloadState == DownloadTaskManager.STATE_COMPLETED) {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setSelected(true);
                viewHolder.downloadButton.setImageResource(R.drawable.ic_download_stroke_completed);
                // Shows the size of the completed file on disk, formatted by Formatter for the
                // row's context; a null path or a file that no longer exists shows an empty state
                // text instead.
                if (mediaItem.file != null && new File(mediaItem.file).exists()) {
                    viewHolder.stateView.setText(Formatter.formatFileSize(viewHolder.stateView.getContext(), new File(mediaItem.file).length()));
                } else {
                    viewHolder.stateView.setText("");
                }
            } else if (mediaItem.downloadState == DownloadTaskManager.STATE_WAITING) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.INVISIBLE);
                viewHolder.stateView.setText(R.string.waiting);
            } else if (mediaItem.downloadState == DownloadTaskManager.STATE_DOWNLOADING) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.INVISIBLE);
                viewHolder.stateView.setText(R.string.downloading);
            } else if (mediaItem.downloadState == DownloadTaskManager.STATE_PAUSED) {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setSelected(false);
                viewHolder.downloadButton.setImageResource(R.drawable.ic_download_stroke_none);
                viewHolder.stateView.setText(R.string.paused);
            } else if (mediaItem.downloadState == DownloadTaskManager.STATE_FAILED) {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setSelected(false);
                viewHolder.downloadButton.setImageResource(R.drawable.ic_download_stroke_none);
                viewHolder.stateView.setText(R.string.download_failed);
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setSelected(false);
                viewHolder.downloadButton.setImageResource(R.drawable.ic_download_stroke_none);
                viewHolder.stateView.setText(R.string.download_none);
            }

            // Bound after the state branches, including the waiting and downloading branches that
            // hide the button.
            bindClickTag(viewHolder.downloadButton, viewHolder);
        }else if (holder instanceof DownloadAdViewHolder){
            // Ad rows carry no item data; the ad loader fills the inflated ad layout, cast to
            // ViewGroup, within the activity.
            SuperRadioNativePicLocal.Companion.getInstance().showWithPreLoadPid(activity,(ViewGroup) holder.itemView);
        }
    }

    /**
     * Looks up the episode row's child views once per inflated row, so binding does not search the
     * view tree again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView stateView;
        TextView durationView;
        TextView dateView;
        ImageView moreButton;
        ImageView downloadButton;
        ProgressBar progressBar;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            stateView = itemView.findViewById(R.id.tv_state);
            durationView = itemView.findViewById(R.id.tv_duration);
            dateView = itemView.findViewById(R.id.tv_date);
            moreButton = itemView.findViewById(R.id.ic_more);
            downloadButton = itemView.findViewById(R.id.ic_download);
            progressBar = itemView.findViewById(R.id.download_progress);
        }
    }

    /**
     * Holder for ad rows; it keeps no views of its own because bindItem passes the whole itemView
     * to the ad loader.
     */
    public static class DownloadAdViewHolder extends RecyclerView.ViewHolder {

        public DownloadAdViewHolder(View itemView) {
            super(itemView);

        }
    }
}
