package app.podcast.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * Adapter with unified click event dispatch
 */
public abstract class ClickableListAdapter<T> extends ListAdapter<T, RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnPageChangeListener pageChangeListener;
    /**
     * One shared listener serves every bound view; the holder is read back from the view's
     * click_tag.
     */
    protected View.OnClickListener clickListener;

    /**
     * Constructor
     * @param diffCallback Difference comparison callback
     */
    protected ClickableListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        initClickListener();
    }

    private void initClickListener() {
        // Created once in the constructor, so bindClickTag attaches the same instance to every
        // view.
        this.clickListener = ClickableListAdapter.this::onViewClicked;
    }

    private void onViewClicked(View view) {
        Object tag = view.getTag(R.id.click_tag);
        if (tag instanceof RecyclerView.ViewHolder) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tag;
            // The position is read at click time, not bind time, so it reflects moves and removals
            // made since the bind.
            int position = holder.getBindingAdapterPosition();
            // Clicks on an unbound holder, or on a position past the current end of the list, are
            // dropped.
            if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
                return;
            }
            T item = getItem(position);
            notifyItemClick(view, position, item);
        }
    }

    protected void bindClickTag(View itemView, RecyclerView.ViewHolder holder) {
        // Any view passed here gets the same listener, and the tag is how that listener finds the
        // holder.
        itemView.setTag(R.id.click_tag, holder);
        itemView.setOnClickListener(clickListener);
    }


    public abstract void bindItem(@NonNull RecyclerView.ViewHolder holder, int position);

    /**
     * Clicks are dropped when no listener is set.
     */
    protected void notifyItemClick(View view, int position, T item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, item);
        }
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets up the unified click handling, binds the item through bindItem and reports the bound position
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every item view is made clickable before subclass binding, so subclasses only need to
        // tag extra views.
        bindClickTag(holder.itemView, holder);
        bindItem(holder, position);
        if (pageChangeListener != null) {
            // Fires on every bind, including rebinds of the same position, not only when a new
            // position appears.
            pageChangeListener.onPageChanged(position, getItemCount());
        }
    }

    public interface OnItemClickListener {
        /** Item click callback
         * @param view Click item view
         * @param position Item position
         * @param item Item data
         */
        void onItemClick(View view, int position, Object item);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position, int itemCount);
    }

    /**
     * Set item click listener
     * @param listener Click listener
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
