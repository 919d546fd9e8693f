/*
 * Shows MediaItem entries as icon-and-title cells with the layout_item_image_title layout;
 * HomeAdapter uses it for the local radio row. onCreateViewHolder keeps both views in an
 * ImageTitleViewHolder, and bindItem fills them from the item at that position.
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

public class ImageTitleAdapter extends ClickableListAdapter {
    /**
     * Protected, so it can be built by code in app.home or by a subclass, as HomeAdapter does.
     */
    protected ImageTitleAdapter(){
        super(new MediaItemDiffCallback());
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from the onCreateViewHolder below.
        bindItem((ImageTitleViewHolder) holder, position);
    }

    public void bindItem(ImageTitleViewHolder holder, int position){
        var data = (MediaItem) getItem(position);

        // loadMediaIcon takes the whole item, unlike GenreAdapter, which loads from a single cover
        // field with a placeholder.
        ImageLoader2.loadMediaIcon(holder.icon, data);
        holder.title.setText(data.title);
    }

    @NonNull
    @Override
    public ImageTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_title, parent, false);
        return new ImageTitleViewHolder(view);
    }

    public static class ImageTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public ImageTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
