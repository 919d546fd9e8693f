/*
 * Fills radio rows that show a title, a media icon, tag text, an area name and an area icon, plus
 * a more icon. onCreateViewHolder inflates the row and looks up its six views once in a
 * HotRadioViewHolder. bindItem then reads the MediaItem at that position and writes its fields
 * into those views through the holder's getters.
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

public final class HotRadioAdapter extends ClickableListAdapter {

    public HotRadioAdapter() {
        // Rows are compared with MediaItemDiffCallback, like the other MediaItem lists in this
        // package.
        super(new MediaItemDiffCallback());
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes holders come from this adapter's onCreateViewHolder.
        bindItem((HotRadioViewHolder) holder, position);
    }

    public void bindItem(HotRadioViewHolder holder, int position) {
        var data = (MediaItem) getItem(position);

        holder.getTitle().setText(data.title);
        ImageLoader2.loadMediaIcon(holder.getIcon(), data);
        holder.getTag().setText(data.tag);
        holder.getArea().setText(data.area);
        // The area icon is chosen from areaCode, while the area text comes from area.
        ImageLoader2.loadAreaIcon(holder.getAreaIcon(), data.areaCode);

        // The more icon and this holder are passed to bindClickTag on each bind, including rebinds
        // of recycled holders.
        bindClickTag(holder.getMoreIcon(), holder);
    }

    @Override
    public HotRadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_hot_radio, parent, false);
        return new HotRadioViewHolder(view);
    }

    public static final class HotRadioViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tag;
        private TextView area;
        private ImageView icon;
        private ImageView areaIcon;

        private ImageView moreIcon;

        /**
         * Views are found once here; the getters return these stored references rather than
         * looking them up again.
         */
        public HotRadioViewHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.tv_title);
            this.tag = view.findViewById(R.id.tv_tag);
            this.area = view.findViewById(R.id.tv_area);
            this.icon = view.findViewById(R.id.icon);
            this.areaIcon = view.findViewById(R.id.ic_area);
            this.moreIcon = view.findViewById(R.id.ic_more);
        }

        public final ImageView getAreaIcon() {
            return this.areaIcon;
        }

        public final TextView getArea() {
            return this.area;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final ImageView getMoreIcon() {
            return this.moreIcon;
        }

        public final TextView getTag() {
            return this.tag;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }
}
