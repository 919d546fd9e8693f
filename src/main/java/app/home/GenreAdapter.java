/*
 * Shows category entries as a list of icon-and-title cells: onCreateViewHolder inflates one cell
 * layout per row and keeps its icon and title views in a GenreViewHolder, and bindItem fills them
 * from the item at that position. Items are compared with RadioCategoryDiffCallback.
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
import app.podcast.ui.RadioCategoryDiffCallback;
import app.util.ImageLoader2;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;

public class GenreAdapter extends ClickableListAdapter {
    protected GenreAdapter(){
        super(new RadioCategoryDiffCallback());
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Narrows the holder type; a holder not created by this adapter's onCreateViewHolder would
        // fail this cast.
        bindItem((GenreViewHolder) holder, position);
    }

    public void bindItem(GenreViewHolder holder, int position){
        // Each item is read as a RadioCategory: cover drives the icon, with ic_default_radio
        // passed as the placeholder, and title fills the text.
        var data = (RadioCategory) getItem(position);

        ImageLoader2.loadImageWithPlaceholder(holder.icon, data.cover, R.drawable.ic_default_radio);
        holder.title.setText(data.title);
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_genre, parent, false);
        return new GenreViewHolder(view);
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public GenreViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
