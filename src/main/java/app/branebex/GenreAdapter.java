/*
 * Shows a list of PodcastGenre items as rows with a cover image and a name, built on
 * ClickableListAdapter with a DiffUtil item callback supplied to its constructor.
 * onCreateViewHolder inflates the genre row into a GenreViewHolder, and bindItem casts the holder
 * and hands it to bindGenre, which reads the item at that position and fills both views. The diff
 * callback counts two genres as the same item only when they are the same object, and as having
 * the same contents when Objects.equals holds.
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
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;

import app.util.ImageLoader2;
import app.podcast.ui.ClickableListAdapter;

public class GenreAdapter extends ClickableListAdapter {
  public GenreAdapter() {
    super(new DiffUtil.ItemCallback() {
      @Override
      public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return contentsEqual((PodcastGenre) oldItem, (PodcastGenre) newItem);
      }

      @Override
      public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return identical((PodcastGenre) oldItem, (PodcastGenre) newItem);
      }

      // This compares references, so an equal genre in a newly built list counts as a different
      // item, and DiffUtil treats its row as removed and inserted rather than kept.
      public boolean identical(PodcastGenre oldItem, PodcastGenre newItem) {
        boolean same;
        if (oldItem == newItem) {
          same = true;
        } else {
          same = false;
        }

        return same;
      }

      public boolean contentsEqual(PodcastGenre oldItem, PodcastGenre newItem) {
        return Objects.equals(oldItem, newItem);
      }
    });
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder here only ever creates GenreViewHolder.
    this.bindGenre((GenreAdapter.GenreViewHolder)holder, position);
  }

  public void bindGenre(GenreAdapter.GenreViewHolder holder, int position) {
    PodcastGenre genre = (PodcastGenre)this.getItem(position);
    ImageLoader2.loadImage(holder.icon, genre.cover);
    holder.title.setText(genre.name);
  }

  @Override
  public GenreAdapter.GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new GenreAdapter.GenreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_genre, parent, false));
  }

  public static class GenreViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;

    public GenreViewHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.icon);
      this.title = view.findViewById(R.id.tv_title);
    }
  }
}
