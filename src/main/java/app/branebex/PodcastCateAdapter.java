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
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

import app.util.ImageLoader2;
import app.podcast.ui.ClickableListAdapter;

/**
 * Shows Podcast rows with a thumbnail, a title and a subscribed or unsubscribed icon, on top of
 * ClickableListAdapter with a DiffUtil callback that matches items by id and compares their
 * contents with Objects.equals. onCreateViewHolder inflates the category row layout, and bindItem
 * forwards the cast holder to bindPodcastCate. That method asks the PodcastSubscriptionRepository
 * singleton for the subscription state on every bind and passes both the icon and the whole row to
 * bindClickTag.
 */
public class PodcastCateAdapter extends ClickableListAdapter {
  public PodcastCateAdapter() {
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
        // Only a false result here, or a change in item identity, makes DiffUtil rebind a row
        // whose podcast id stayed the same.
        return Objects.equals(oldItem, newItem);
      }
    });
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position) {
    this.bindPodcastCate((PodcastCateAdapter.PodcastCateViewHolder)holder, position);
  }

  public void bindPodcastCate(PodcastCateAdapter.PodcastCateViewHolder holder, int position) {
    Podcast podcast = (Podcast)this.getItem(position);
    holder.title.setText(podcast.title);
    // The state is read only when the row is bound, so the icon reflects it as of the last bind.
    if (PodcastSubscriptionRepository.getInstance().isSub(podcast)) {
      // Both branches set an image, so a reused holder never keeps the icon from its previous
      // position.
      holder.subscriptionIcon.setImageResource(R.drawable.ic_sub_state);
    } else {
      holder.subscriptionIcon.setImageResource(R.drawable.ic_unsub_state);
    }

    // The subscription icon and the whole row are each given to bindClickTag with the same holder,
    // and this is redone on every bind because holders are reused for other positions.
    this.bindClickTag(holder.subscriptionIcon, holder);
    this.bindClickTag(holder.itemView, holder);
    ImageLoader2.loadImage(holder.icon, podcast.thumbnail);
  }

  @Override
  public PodcastCateAdapter.PodcastCateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PodcastCateAdapter.PodcastCateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_podcast_cate, parent, false));
  }

  public static class PodcastCateViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    ImageView subscriptionIcon;
    TextView title;

    public PodcastCateViewHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.icon);
      this.title = view.findViewById(R.id.tv_title);
      this.subscriptionIcon = view.findViewById(R.id.ic_sub);
    }
  }
}
