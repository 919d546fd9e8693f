/*
 * Shows podcasts in a RecyclerView as rows with a title, a thumbnail and a select checkbox, and
 * tracks which of them are selected. Rows are bound from the public podcasts list. The selection
 * list keeps each row's state, so a recycled row shows it again when rebound. A row click notifies
 * the optional listener, toggles that podcast's membership in the selection and repaints just that
 * row, while toggleSelectAll changes the whole selection and rebinds every row.
 */
package app.podcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

import app.util.DebugLog;
import app.util.ImageLoader2;

public final class PodcastSelectAdapter extends RecyclerView.Adapter {

    private final String tag = PodcastSelectAdapter.class.getSimpleName();

    /**
     * Read directly by getItemCount and bindItem, with no notify of its own when changed.
     */
    public List podcasts = new ArrayList();
    /**
     * Holds the selected podcasts, matched with List.contains and so by Podcast's equals, and
     * outlives row recycling.
     */
    private final List selectedPodcasts = new ArrayList();
    private OnPodcastClickListener listener;

    /**
     * The listener hears of the click before the selection flips, and only this holder's views are
     * repainted, with no adapter notify.
     */
    private static final void handleItemClick(PodcastSelectAdapter adapter, Podcast podcast, PodcastViewHolder holder, View view) {
        OnPodcastClickListener clickListener = adapter.listener;
        if (clickListener != null) {
            clickListener.onPodcastClick(podcast);
        }
        if (adapter.selectedPodcasts.contains(podcast)) {
            adapter.selectedPodcasts.remove(podcast);
        } else {
            adapter.selectedPodcasts.add(podcast);
        }
        if (adapter.selectedPodcasts.contains(podcast)) {
            holder.getCheckbox().setBackgroundResource(R.drawable.podcast_select);
            holder.getStateView().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckbox().setBackgroundResource(R.drawable.podcast_unselect);
            holder.getStateView().setVisibility(View.GONE);
        }
    }

    /**
     * Selection visuals are set on every bind, in both branches, so a recycled holder drops the
     * previous item's checkbox state.
     */
    public void bindItem(PodcastViewHolder holder, int position) {
        Podcast podcast = (Podcast) this.podcasts.get(position);
        holder.getTitleView().setText(podcast.title);
        if (this.selectedPodcasts.contains(podcast)) {
            holder.getCheckbox().setBackgroundResource(R.drawable.podcast_select);
            holder.getStateView().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckbox().setBackgroundResource(R.drawable.podcast_unselect);
            holder.getStateView().setVisibility(View.GONE);
        }

        ImageLoader2.loadImage(holder.getSelectIcon(), podcast.thumbnail);

        DebugLog.Logger logger = DebugLog.logger;
        String logTag = this.tag;
        logger.debug(logTag, "onBindViewHolder position = " + position);
        // The click handler is replaced on each bind, so the click acts on the podcast now shown
        // in this holder and not on an earlier one.
        holder.itemView.setOnClickListener(view -> handleItemClick(this, podcast, holder, view));
    }

    @Override
    public int getItemCount() {
        return this.podcasts.size();
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_select_podcast, parent, false);
        return new PodcastViewHolder(itemView);
    }

    public final void toggleSelectAll() {
        // Example: 5 podcasts with 3 selected become all 5 selected, and calling again clears
        // them. With an empty list, 0 equals 0 and it clears.
        if (this.selectedPodcasts.size() == this.podcasts.size()) {
            this.selectedPodcasts.clear();
        } else {
            this.selectedPodcasts.clear();
            this.selectedPodcasts.addAll(this.podcasts);
        }
        // Rebinds every row, since the selection changed for more rows than a single clicked one.
        this.notifyDataSetChanged();
    }

    public final void setListener(OnPodcastClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PodcastViewHolder) holder, position);
    }

    public static final class PodcastViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectIcon;
        private TextView titleView;
        private ImageView checkbox;
        private View stateView;

        /**
         * Looks the four child views up once, so binding reuses them without further searches.
         */
        public PodcastViewHolder(View itemView) {
            super(itemView);
            View selectIconView = itemView.findViewById(R.id.select_icon);
            this.selectIcon = (ImageView) selectIconView;
            View titleTextView = itemView.findViewById(R.id.tv_title);
            this.titleView = (TextView) titleTextView;
            View checkboxView = itemView.findViewById(R.id.select_checkbox);
            this.checkbox = (ImageView) checkboxView;
            View stateViewView = itemView.findViewById(R.id.select_state_v);
            this.stateView = stateViewView;
        }

        public final ImageView getCheckbox() {
            return checkbox;
        }

        public final ImageView getSelectIcon() {
            return selectIcon;
        }

        public final View getStateView() {
            return stateView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    public interface OnPodcastClickListener {
        void onPodcastClick(Podcast podcast);
    }
}
