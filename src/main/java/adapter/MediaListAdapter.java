/*
 * Shows stations and ad slots in one diffed list. getItemViewType turns mediaType 1002 into its
 * own view type, onCreateViewHolder picks the ad layout or the station layout by that type, and
 * bindItem either hands the row to the native ad loader or fills in a station. Station rows read
 * PlayManager's state only while binding, so the playing marker changes only when a row is
 * rebound.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;
import app.util.ImageLoader2;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.PlayStateView;

/**
 * Station rows (icon with play state, title, area, more button); an item of mediaType 1002 is an
 * ad row.
 */
public class MediaListAdapter extends ClickableListAdapter<MediaItem> {
    /**
     * The native ad loader needs this activity when it shows an ad into an ad row.
     */
    private final AppCompatActivity activity;

    public MediaListAdapter(AppCompatActivity activity) {
        super(new MediaItemDiffCallback());
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The value 1002 is used both as the item's mediaType and as the view type, so the create
        // and bind steps agree on which rows are ads; every other mediaType maps to 0, the station
        // row.
        return getItem(position).mediaType == 1002 ? 1002 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1002) {
            return new AdHolder(inflater.inflate(R.layout.ad_custom_episode_layout, parent, false));
        }
        return new MediaHolder(inflater.inflate(R.layout.layout_item_radio, parent, false));
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch tests the holder's class rather than the item. This works because the holder
        // was created from the same view type the item produced.
        if (holder instanceof AdHolder) {
            // The ad row's item fields are not read; the whole row view is used as the container
            // the ad fills.
            SuperRadioNativePicLocal.Companion.getInstance().showWithPreLoadPid(activity, (ViewGroup) holder.itemView);
            return;
        }
        MediaItem item = getItem(position);
        MediaHolder h = (MediaHolder) holder;
        h.title.setText(item.title);
        h.desc.setText(item.area);
        ImageLoader2.loadMediaIcon(h.icon, item);
        PlayManager playManager = PlayManager.getInstance();
        // For the current item, the second flag of setState is true only while playing or
        // buffering. Example: the current item paused gives (true, false), the current item
        // playing gives (true, true), and any other item gives (false, false).
        boolean current = playManager.isPlayingItem(item);
        h.icon.setState(current, current && (playManager.isPlaying() || playManager.isBuffing()));
        // Hands the more button and this holder to ClickableListAdapter's click tagging.
        bindClickTag(h.more, holder);
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final PlayStateView icon;
        final TextView title;
        final TextView desc;
        final ImageView more;

        MediaHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.tv_title);
            desc = itemView.findViewById(R.id.tv_desc);
            more = itemView.findViewById(R.id.ic_more);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }
}
