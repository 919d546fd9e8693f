/*
 * Binds icon-and-title cells the same way as ImageTitleAdapter, but with the
 * layout_item_image_title_small layout; HomeAdapter uses it for the play history row.
 * onCreateViewHolder keeps the icon and title views in a SmallImageTitleViewHolder, and bindItem
 * fills them from the MediaItem at that position, loading the icon through
 * ImageLoader2.loadMediaIcon.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;
import app.util.ImageLoader2;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public class SmallImageTitleAdapter extends ClickableListAdapter {
    /**
     * Protected, so it can be created by code in app.home or by a subclass; items are compared
     * with MediaItemDiffCallback.
     */
    protected SmallImageTitleAdapter() {
        super(new MediaItemDiffCallback());
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from this adapter's onCreateViewHolder.
        bindItem((SmallImageTitleViewHolder) holder, position);
    }

    public void bindItem(SmallImageTitleViewHolder holder, int position) {
        var data = (MediaItem) getItem(position);

        ImageLoader2.loadMediaIcon(holder.icon, data);
        holder.title.setText(data.title);
    }

    @NonNull
    @Override
    public SmallImageTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_title_small, parent, false);
        return new SmallImageTitleViewHolder(view);
    }

    public static class SmallImageTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public SmallImageTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per inflated cell and reused on every rebind.
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

}
