/*
 * Lists subscribed podcasts in two row kinds chosen by each item's id: the id "AD" gets an ad
 * layout filled by SuperRadioNativePicLocal, any other podcast a subscription row. bindItem tells
 * them apart by holder class, and each subscription row shows its latest episode, the first of
 * getEpisodes, when there is one. The activity is used only for showing ads.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import app.podcast.ui.ClickableListAdapter;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

/**
 * Subscribed podcasts: each row shows the podcast, its new-episode count and its latest episode
 * (tapping that episode plays it). A Podcast with id "AD" is a native ad slot. The source names
 * the page that shows the list.
 */
public class SubscriptionAdapter extends ClickableListAdapter<Podcast> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int ITEM_PODCAST = 1;
    private static final int ITEM_AD = 2;
    private final AppCompatActivity activity;

    public SubscriptionAdapter(AppCompatActivity activity, String source) {
        super(new DiffUtil.ItemCallback<Podcast>() {
            @Override
            public boolean areItemsTheSame(@NonNull Podcast oldItem, @NonNull Podcast newItem) {
                // Rows match by id, so all items with the id "AD" count as the same row for
                // DiffUtil.
                return Objects.equals(oldItem.id, newItem.id);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Podcast oldItem, @NonNull Podcast newItem) {
                // Contents never compare equal, so every row kept across a submitList is rebound.
                return false;
            }
        });
        this.activity = activity;
    }

    /** The podcast's latest episode, or null when it has none. */
    public MediaItem getMediaItem(View view, Podcast podcast) {
        List<MediaItem> episodes = podcast.getEpisodes();
        // The first episode is taken as the latest.
        return episodes.isEmpty() ? null : episodes.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        // "AD".equals is called on the literal, so a null id falls to the podcast row.
        return "AD".equals(getItem(position).id) ? ITEM_AD : ITEM_PODCAST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_AD) {
            // The ad holder keeps no fields; its view is filled in bindItem.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.ad_custom_podcast_layout, parent, false)) {
            };
        }
        return new SubscriptionViewHolder(inflater.inflate(R.layout.layout_item_subscription, parent, false));
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SubscriptionViewHolder)) {
            // Any holder other than a SubscriptionViewHolder is an ad row; the ad is shown into
            // its root view and nothing else is bound.
            SuperRadioNativePicLocal.Companion.getInstance().showWithPreLoadPid(activity, (ViewGroup) holder.itemView);
            return;
        }
        SubscriptionViewHolder row = (SubscriptionViewHolder) holder;
        Podcast podcast = getItem(position);
        row.titleView.setText(podcast.title);
        row.publisherView.setText(podcast.publisher);
        ImageLoader2.loadImage(row.iconView, podcast.thumbnail);
        row.unreadView.setVisibility(podcast.unread_count > 0 ? View.VISIBLE : View.GONE);
        // The count is set even when hidden, e.g. 0 leaves a hidden "0".
        row.unreadView.setText(String.valueOf(podcast.unread_count));
        MediaItem latest = getMediaItem(row.episodeView, podcast);
        // Visibility is set both ways because holders are reused: a row that showed an episode may
        // be bound to a podcast with none.
        row.episodeView.setVisibility(latest == null ? View.GONE : View.VISIBLE);
        if (latest != null) {
            row.episodeTitleView.setText(latest.title);
        }
        bindClickTag(row.episodeView, holder);
        bindClickTag(row.moreView, holder);
    }

    /**
     * Looks up the subscription row's child views once per holder, so binding does no lookups.
     */
    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView publisherView;
        final TextView unreadView;
        final View episodeView;
        final TextView episodeTitleView;
        final View moreView;

        SubscriptionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            publisherView = itemView.findViewById(R.id.tv_desc);
            unreadView = itemView.findViewById(R.id.tv_tag);
            episodeView = itemView.findViewById(R.id.episode_item);
            episodeTitleView = itemView.findViewById(R.id.tv_episode_title);
            moreView = itemView.findViewById(R.id.ic_more);
        }
    }
}
