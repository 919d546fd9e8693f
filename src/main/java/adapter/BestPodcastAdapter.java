/*
 * Shows podcasts as cover-and-title cells in a list adapter that diffs each new list against the
 * old one, so loading another page rebinds only cells that changed. setData passes a copy of the
 * caller's list to submitList. The load-more and click listeners are passed on to
 * ClickableListAdapter's page-change and item-click hooks.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.podcast.ui.ClickableListAdapter;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

/**
 * Grid of podcast covers with titles; reports the bound position so the caller can load the next
 * page near the end.
 */
public class BestPodcastAdapter extends ClickableListAdapter<Podcast> {

    public interface OnLoadMoreListener {
        void onLoadMore(int position, int itemCount);
    }

    public BestPodcastAdapter() {
        // Two items count as the same podcast when their ids match; Objects.equals also makes two
        // null ids match. Contents are then compared with Podcast.equals to decide whether the
        // cell is rebound.
        super(new DiffUtil.ItemCallback<Podcast>() {
            @Override
            public boolean areItemsTheSame(@NonNull Podcast oldItem, @NonNull Podcast newItem) {
                return Objects.equals(oldItem.id, newItem.id);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Podcast oldItem, @NonNull Podcast newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    public void setData(List<Podcast> podcasts) {
        // Copying matters because submitList does nothing when it gets the instance it already
        // holds. Without the copy, passing the same list again after appending a page would show
        // no change.
        submitList(new ArrayList<>(podcasts));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // The method reference adapts OnLoadMoreListener to the page-change callback, because both
        // take a position and an item count.
        setPageChangeListener(listener::onLoadMore);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_title, parent, false);
        // This is a bare anonymous holder that caches nothing, so bindItem looks up the icon and
        // title views again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        Podcast podcast = getItem(position);
        ImageView icon = holder.itemView.findViewById(R.id.icon);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        title.setText(podcast.title);
        ImageLoader2.loadImage(icon, podcast.thumbnail);
    }
}
