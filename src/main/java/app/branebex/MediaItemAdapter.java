/*
 * Shows MediaItem rows with an icon and a title, on top of ClickableListAdapter, with item and
 * content comparison delegated to MediaItemDiffCallback. onCreateViewHolder inflates the small
 * image-and-title layout, and bindItem forwards the cast holder to bindMediaItem. The icon is
 * loaded by passing the whole item to ImageLoader2.loadMediaIcon, not a single image field.
 */
package app.branebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

import app.util.ImageLoader2;
import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;

public class MediaItemAdapter extends ClickableListAdapter {
  public MediaItemAdapter() {
    super(new MediaItemDiffCallback());
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates MediaItemViewHolder.
    this.bindMediaItem((MediaItemAdapter.MediaItemViewHolder)holder, position);
  }

  public void bindMediaItem(MediaItemAdapter.MediaItemViewHolder holder, int position) {
    MediaItem item = (MediaItem)this.getItem(position);
    ImageLoader2.loadMediaIcon(holder.icon, item);
    holder.title.setText(item.title);
  }

  @Override
  public MediaItemAdapter.MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MediaItemAdapter.MediaItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_title_small, parent, false));
  }

  public static class MediaItemViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;

    public MediaItemViewHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.icon);
      this.title = view.findViewById(R.id.tv_title);
    }
  }
}
