/*
 * Shows a list of Podcast entries in which a podcast whose id is the string AD stands for an ad
 * slot. getItemViewType picks one of two view types and onCreateViewHolder inflates the matching
 * layout. bindItem either fills a podcast row or asks SuperRadioNativePicLocal to show a preloaded
 * ad in the slot's root view, using the activity given to the constructor. Both a podcast row and
 * its subscribe icon carry the click tag, so the item click listener can tell the two apart by the
 * view it receives.
 */
package app.podcast.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

import app.util.ImageLoader2;

public class PodcastAdapter extends ClickableListAdapter<Podcast> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than ITEM_AD is inflated as a podcast row.
     */
    private final static int ITEM_PODCAST = 1001;
    private final static int ITEM_AD = 1002;

    public PodcastAdapter(AppCompatActivity activity) {
        super(new DiffUtil.ItemCallback<Podcast>() {
            @Override
            public boolean areContentsTheSame(@NonNull Podcast oldItem, @NonNull Podcast newItem) {
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(@NonNull Podcast oldItem, @NonNull Podcast newItem) {
                // Compares by id, so equal copies in a new list match.
                return Objects.equals(oldItem.id, newItem.id);
            }
        });
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        Podcast item = this.getItem(position);
        // Ad slots sit in the same list as podcasts and are marked only by this id; item.id must
        // be non-null here because equals is called on it.
        if (item.id.equals("AD")) {
            return ITEM_AD;
        } else {
            return ITEM_PODCAST;
        }
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PodcastViewHolder) {
            PodcastViewHolder item = (PodcastViewHolder) holder;
            Podcast podcast = this.getItem(position);
            item.titleView.setText(podcast.title);
            // Html.fromHtml turns markup in the description into styled text; a null description
            // shows as empty.
            item.descView.setText(podcast.description == null ? "" : Html.fromHtml(podcast.description));
            item.areaView.setText(podcast.publisher);
            // The icon is set on every bind in both branches because holders are recycled;
            // dropping the else would leave a previous row's state showing.
            if (PodcastSubscriptionRepository.getInstance().isSub(podcast)) {
                item.subscribeIcon.setImageResource(R.drawable.ic_sub_state);
            } else {
                item.subscribeIcon.setImageResource(R.drawable.ic_unsub_state);
            }
            ImageLoader2.loadImage(item.icon, podcast.thumbnail);
            // onBindViewHolder already tags itemView before it calls bindItem; tagging
            // subscribeIcon gives the icon the same listener, which then receives the icon as its
            // view when the icon is tapped.
            bindClickTag(item.itemView, item);
            bindClickTag(item.subscribeIcon, item);
        } else if (holder instanceof AdViewHolder) {
            SuperRadioNativePicLocal.Companion.getInstance().showWithPreLoadPid(activity, (ViewGroup) holder.itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_AD) {
            View adView = inflater.inflate(R.layout.ad_custom_podcast_layout, parent, false);
            return new AdViewHolder(adView);
        } else {
            View itemView = inflater.inflate(R.layout.layout_item_best_podcast, parent, false);
            return new PodcastViewHolder(itemView);
        }
    }

    public static class PodcastViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView subscribeIcon;
        TextView titleView;
        TextView descView;
        TextView areaView;

        public PodcastViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            areaView = itemView.findViewById(R.id.tv_area);
            subscribeIcon = itemView.findViewById(R.id.iv_sub);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final AppCompatActivity activity;

}
