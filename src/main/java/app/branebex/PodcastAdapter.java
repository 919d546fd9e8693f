/*
 * Shows Podcast rows with a thumbnail and a title, on top of ClickableListAdapter with a DiffUtil
 * callback passed to its constructor. onCreateViewHolder inflates the image-and-title layout into
 * a PodcastViewHolder, and bindItem casts the holder and forwards it to bindPodcast, which reads
 * the podcast at that position. The diff callback matches items by podcast id and compares their
 * contents with Objects.equals.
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

public class PodcastAdapter extends ClickableListAdapter {
  public PodcastAdapter() {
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
        // When ids match but this returns false, DiffUtil keeps the row in place and rebinds it
        // instead of moving it.
        return Objects.equals(oldItem, newItem);
      }
    });
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates PodcastViewHolder.
    this.bindPodcast((PodcastAdapter.PodcastViewHolder)holder, position);
  }

  public void bindPodcast(PodcastAdapter.PodcastViewHolder holder, int position) {
    Podcast podcast = (Podcast)this.getItem(position);
    holder.title.setText(podcast.title);
    ImageLoader2.loadImage(holder.icon, podcast.thumbnail);
  }

  @Override
  public PodcastAdapter.PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PodcastAdapter.PodcastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_title, parent, false));
  }

  public static class PodcastViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;

    public PodcastViewHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.icon);
      this.title = view.findViewById(R.id.tv_title);
    }
  }
}
