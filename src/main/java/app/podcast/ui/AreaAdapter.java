/*
 * Shows a list of RadioArea entries. Each row has an icon chosen by the area's code, a title, and
 * a radio button that mirrors the area's check flag. ClickableListAdapter's final onBindViewHolder
 * attaches the row click tag before it calls bindItem, so row clicks reach the item click listener
 * without any wiring here.
 */
package app.podcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;

import app.util.ImageLoader2;

public class AreaAdapter extends ClickableListAdapter<RadioArea> {

    public AreaAdapter() {
        super(new DiffUtil.ItemCallback<RadioArea>() {
            @Override
            public boolean areContentsTheSame(@NonNull RadioArea oldItem, @NonNull RadioArea newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(@NonNull RadioArea oldItem, @NonNull RadioArea newItem) {
                // Identity, not equality: a new list that holds equal but distinct RadioArea
                // objects is treated as all-new items, so rows are removed and reinserted rather
                // than updated in place.
                return oldItem == newItem;
            }
        });
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
    	// The cast holds because onCreateViewHolder only ever creates AreaViewHolder.
    	bindArea((AreaViewHolder) holder, position);
    }

    public void bindArea(AreaViewHolder holder, int position) {
        RadioArea area = getItem(position);
        ImageLoader2.loadAreaIcon(holder.iconView, area.code);
        holder.titleView.setText(area.title);
        // A TextView only runs a marquee while it is selected, so this lets long titles scroll if
        // the layout uses marquee ellipsizing.
        holder.titleView.setSelected(true);
        holder.checkBox.setChecked(area.check);
    }

    @NonNull
    @Override
    public AreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_area, parent, false);
        return new AreaViewHolder(view);
    }

    public static class AreaViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        RadioButton checkBox;
        public AreaViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            checkBox = itemView.findViewById(R.id.radioBtn);

        }
    }

}
