/*
 * Shows recommended Podcast rows with a thumbnail, a title and a description line, on top of
 * ClickableListAdapter with a DiffUtil callback passed to its constructor. onCreateViewHolder
 * inflates the recommend layout into a RecommendPodcastViewHolder, and bindItem casts the holder
 * and forwards it to bindRecommendPodcast. The diff callback matches podcasts by id, so a
 * refreshed list keeps rows for the same podcasts, and it compares their contents with
 * Objects.equals to decide whether to rebind them.
 */
package app.branebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

import app.util.ImageLoader2;
import app.podcast.ui.ClickableListAdapter;

public class RecommendPodcastAdapter extends ClickableListAdapter {
  public RecommendPodcastAdapter() {
    super(new DiffUtil.ItemCallback() {
      @Override
      public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return contentsEqual((Podcast) oldItem, (Podcast) newItem);
      }

      @Override
      public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return identical((Podcast) oldItem, (Podcast) newItem);
      }

      // True for the same podcast id, so equal copies in a new list match.
      public boolean identical(Podcast oldItem, Podcast newItem) {
        boolean same;
        if (Objects.equals(oldItem.id, newItem.id)) {
          same = true;
        } else {
          same = false;
        }

        return same;
      }

      public boolean contentsEqual(Podcast oldItem, Podcast newItem) {
        // A false result with matching ids makes DiffUtil rebind the row in place, which refreshes
        // its title, publisher and thumbnail.
        return Objects.equals(oldItem, newItem);
      }
    });
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates RecommendPodcastViewHolder.
    this.bindRecommendPodcast((RecommendPodcastAdapter.RecommendPodcastViewHolder)holder, position);
  }

  public void bindRecommendPodcast(RecommendPodcastAdapter.RecommendPodcastViewHolder holder, int position) {
    Podcast podcast = (Podcast)this.getItem(position);
    holder.title.setText(podcast.title);
    // The description view shows the podcast's publisher, not a description field.
    holder.description.setText(podcast.publisher);
    ImageLoader2.loadImage(holder.icon, podcast.thumbnail);
  }

  @Override
  public RecommendPodcastAdapter.RecommendPodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new RecommendPodcastAdapter.RecommendPodcastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_recommend_podcast, parent, false));
  }

  public static class RecommendPodcastViewHolder extends RecyclerView.ViewHolder {
    TextView description;
    ImageView icon;
    TextView title;

    public RecommendPodcastViewHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.icon);
      this.title = view.findViewById(R.id.tv_title);
      this.description = view.findViewById(R.id.tv_desc);
    }
  }
}
