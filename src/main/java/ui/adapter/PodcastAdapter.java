/*
 * Shows podcasts as rows of thumbnail, title, description and publisher. Podcasts are matched
 * across submits by id and redrawn when equals reports a change, and each row is bound straight
 * from the Podcast at its position.
 */
package ui.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.podcast.ui.ClickableListAdapter;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

/**
 * 播客列表Adpater
 */
public class PodcastAdapter extends ClickableListAdapter {

    public PodcastAdapter() {
        super(new DiffUtil.ItemCallback<Podcast>() {


            @Override
            public boolean areContentsTheSame(Podcast oldItem, Podcast newItem) {
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Podcast oldItem, Podcast newItem) {
                // Objects.equals lets two null ids count as the same item without a null check.
                return Objects.equals(oldItem.id, newItem.id);
            }
        });
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindPodcastItem((PodcastViewHolder) holder, position);
    }

    public void bindPodcastItem(PodcastViewHolder holder, int position) {
        Podcast podcast = (Podcast) getItem(position);
        holder.titleView.setText(podcast.title);
        // The description is parsed as HTML so its markup shows as styled text; a null description
        // is shown as empty text.
        holder.descView.setText(podcast.description == null ? "" : Html.fromHtml(podcast.description));
        // The publisher goes into the view named areaView.
        holder.areaView.setText(podcast.publisher);
        ImageLoader2.loadImage(holder.thumbnailView, podcast.thumbnail);
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PodcastViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_podcast, parent, false));
    }

    public static class PodcastViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView titleView;
        TextView descView;
        TextView areaView;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            areaView = itemView.findViewById(R.id.tv_area);
        }
    }


}
