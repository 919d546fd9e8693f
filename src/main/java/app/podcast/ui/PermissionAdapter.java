/*
 * Shows the permission prompts from PermissionItem as an endless cycle: getItem reduces each
 * position modulo the real list size, so rows repeat the items in order. Row views are found
 * lazily through TitleFactory, SubTitleFactory and RootViewFactory. Each bind also tags the root
 * view, so clicks reach ClickableListAdapter's listener with the wrapped item. DiffUtil matches
 * rows by permission key and treats them as unchanged when title and subtitle match.
 */
package app.podcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.R;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PermissionAdapter extends ClickableListAdapter<PermissionItem> {

    @Override
    public void bindItem(@NotNull RecyclerView.ViewHolder holder, int position) {
        this.bindPermission((PermissionAdapter.PermissionViewHolder)holder, position);
    }

    // Positions wrap around the current items
    @Override
    protected PermissionItem getItem(int position) {
        // Example: with 2 items, position 5 maps to 5 % 2 = 1, the second item. An empty list
        // would make this a division by zero, but getItemCount returns 0 then, so no position is
        // requested.
        PermissionItem item = super.getItem(position % this.getCurrentList().size());

        return item;


    }

    public void bindPermission(@NotNull PermissionAdapter.PermissionViewHolder holder, int position) {
        // onBindViewHolder has already tagged itemView; this call also puts the tag and the shared
        // click listener on the row's rootView view.
        this.bindClickTag(holder.getRootView(), holder);
        // The position is reduced here and again inside getItem; the second modulo leaves an
        // already reduced value unchanged.
        PermissionItem item = this.getItem(position % this.getCurrentList().size());
        holder.getTitleView().setText(item.getTitle());
        holder.getSubTitleView().setText(item.getSubTitle());
    }

    @NotNull
    @Override
    public PermissionAdapter.PermissionViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_permission, parent, false);
        return new PermissionAdapter.PermissionViewHolder(view);
    }

    public PermissionAdapter() {
        super(new DiffUtil.ItemCallback<PermissionItem>() {

            @Override
            public boolean areContentsTheSame(@NotNull PermissionItem oldItem, @NotNull PermissionItem newItem) {
                // Matches by the displayed text.
                return Objects.equals(oldItem.getTitle(), newItem.getTitle())
                        && Objects.equals(oldItem.getSubTitle(), newItem.getSubTitle());
            }


            @Override
            public boolean areItemsTheSame(@NotNull PermissionItem oldItem, @NotNull PermissionItem newItem) {
                // Rows are matched by their key string, such as the notification or battery keys
                // set in PermissionItem.
                return Objects.equals(oldItem.getPermission(), newItem.getPermission());
            }
        });
    }

    // Endless list
    @Override
    public int getItemCount() {

        // The count is fixed for any non-empty list, so scrolling never reaches an end and the
        // click bounds check never rejects a position. getItem folds each position back into the
        // real list.
        return this.getCurrentList().isEmpty() ? 0 : Integer.MAX_VALUE;


    }

    /**
     * Each view lookup runs on first access through its Lazy; later accesses reuse the found view.
     */
    public static final class PermissionViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final Lazy titleViewLazy;
        @NotNull
        private final Lazy subTitleViewLazy;
        @NotNull
        private final Lazy rootViewLazy;

        @NotNull
        public final TextView getTitleView() {
            Object value = this.titleViewLazy.getValue();
            return (TextView)value;
        }

        @NotNull
        public final TextView getSubTitleView() {
            Object value = this.subTitleViewLazy.getValue();
            return (TextView)value;
        }

        @NotNull
        public final View getRootView() {
            Object value = this.rootViewLazy.getValue();
            return (View)value;
        }

        public PermissionViewHolder(@NotNull View itemView) {
            super(itemView);
            this.titleViewLazy = LazyKt.lazy(new TitleFactory(itemView));
            this.subTitleViewLazy = LazyKt.lazy(new SubTitleFactory(itemView));
            this.rootViewLazy = LazyKt.lazy(new RootViewFactory(itemView));
        }
    }
}
