/*
 * Builds a home screen of sections, each shown as one row whose nested RecyclerView has its own
 * adapter. The outer list holds only four header items, and each header's mediaType is that row's
 * view type. Section data and click listeners live in SectionState objects and are buffered until
 * the row is first bound and its nested adapter is created. The setters and attach calls can
 * therefore run before or after binding. Because each nested adapter is kept in its section,
 * recycled rows just get the same adapter set again.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public class HomeAdapter extends ClickableListAdapter {
    private final SectionState historySection, categorySection, localSection, cityHotSection;
    private final int spanCount = 5;

    public HomeAdapter(Context context) {
        super(new MediaItemDiffCallback());
        historySection = new SectionState(2);
        localSection = new SectionState(3);
        categorySection = new SectionState(5);
        cityHotSection = new SectionState(6);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the header's mediaType, so the header built by SectionState(3) yields a
        // type 3 row, the local radio row.
        var data = (MediaItem) getItem(position);
        return data.mediaType;
    }

    // The submitted items feed the city-hot section; the list itself only holds the section headers.
    @Override
    public void submitList(List data) {
        if (data == null) {
            // A null list clears only the outer rows; the sections keep their stored items,
            // listeners and adapters.
            super.submitList(null);
        } else {
            cityHotSection.setItems(data);

            // Headers go in a fixed order: history at 0, local at 1, city hot at 2 and category at
            // 3. setHistory and setLocalRadios rely on positions 0 and 1 when they refresh rows.
            List listData = new ArrayList<>(data.size() + 4);
            listData.add(0, historySection.header);
            listData.add(1, localSection.header);
            listData.add(2, cityHotSection.header);
            listData.add(categorySection.header);

            super.submitList(listData);
        }
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void setItemClickListener(OnItemClickListener listener) {
        super.setItemClickListener(listener);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // holder.viewType was set in onCreateViewHolder, so each branch can cast the holder to the
        // class created for that type.
        switch (holder.viewType) {
            case 5 -> { // category
                var holder2 = (GroupViewHolder) holder;

                if (categorySection.adapter == null) {
                    // Created once and kept in the section, so later binds and recycled rows share
                    // the same GenreAdapter and its list.
                    categorySection.attachAdapter(new GenreAdapter());
                }

                holder2.recyclerView.setAdapter(categorySection.adapter);
                // The category row always hides its arrow and, unlike the history and local rows,
                // has no emptiness check.
                holder2.arrow.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
            case 3 -> { // local radio
                var holder2 = (GroupViewHolder) holder;

                // Empty means no pending items and no items in a nested adapter. The row stays in
                // the outer list, but its group view is hidden and no adapter is created yet.
                if (localSection.isEmpty()) {
                    holder2.group.setVisibility(View.GONE);
                } else {
                    holder2.group.setVisibility(View.VISIBLE);

                    if (localSection.adapter == null) {
                        localSection.attachAdapter(new ImageTitleAdapter());
                    }

                    holder2.recyclerView.setAdapter(localSection.adapter);
                }
                // The arrow and this holder are passed to bindClickTag, and any click listener on
                // the row itself is cleared.
                bindClickTag(holder2.arrow, holder2);
                holder2.itemView.setOnClickListener(null);
            }
            case 2 -> { // play history
                var holder2 = (GroupViewHolder) holder;

                if (historySection.isEmpty()) {
                    holder2.group.setVisibility(View.GONE);
                } else {
                    holder2.group.setVisibility(View.VISIBLE);

                    if (historySection.adapter == null) {
                        historySection.attachAdapter(new SmallImageTitleAdapter());
                    }

                    holder2.recyclerView.setAdapter(historySection.adapter);
                }
                bindClickTag(holder2.arrow, holder2);
                holder2.itemView.setOnClickListener(null);
            }
            case 4 -> { // title only
                // The title-only row is the only case that reads its item, using the item's title
                // as the visible text.
                var data = (MediaItem) getItem(position);
                var holder2 = (OnlyTitleViewHolder) holder;

                holder2.title.setText(data.title);
                holder.itemView.setOnClickListener(null);
                bindClickTag(holder2.arrow, holder2);
            }
            case 6 -> { // city hot
                var holder2 = (GroupViewHolder) holder;

                // City hot has no emptiness check, so its row stays visible even when the
                // submitted list is empty.
                if (cityHotSection.adapter == null) {
                    cityHotSection.attachAdapter(new HotRadioAdapter());
                }
                holder2.recyclerView.setAdapter(cityHotSection.adapter);

                holder.itemView.setOnClickListener(null);
                bindClickTag(holder2.arrow, holder2);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        var factory = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder = null;
        switch (viewType) {
            case 5 -> {
                holder = new GroupViewHolder(factory.inflate(R.layout.layout_item_group, parent, false), R.string.category);
            }
            case 3 -> {
                holder = new GroupViewHolder(factory.inflate(R.layout.layout_item_group, parent, false), R.string.local_radio);
            }
            case 2 -> {
                holder = new GroupViewHolder(factory.inflate(R.layout.layout_item_group, parent, false), R.string.history_play);
            }
            case 4 -> {
                holder = new OnlyTitleViewHolder(factory.inflate(R.layout.layout_item_only_title, parent, false));
            }
            case 6 -> {
                // City hot lays its items out in a horizontal grid three rows tall. The other
                // group rows use the two-argument constructor, which gives a single horizontal
                // line.
                var layoutManager = new GridLayoutManager(parent.getContext(), 3, GridLayoutManager.HORIZONTAL, false);
                holder = new GroupViewHolder(factory.inflate(R.layout.layout_item_group, parent, false), R.string.city_hot, layoutManager);
            }
        }

        if (holder != null) {
            holder.viewType = viewType;
        }

        return holder;
    }

    /**
     * Each attach method gives a listener to one section. If the nested adapter already exists,
     * the listener is set on it at once; otherwise it is stored and applied when the adapter is
     * created.
     */
    public void attachHistoryHolder(OnItemClickListener holder) {
        historySection.attachHolder(holder);
    }

    public void attachCategoryHolder(OnItemClickListener holder) {
        categorySection.attachHolder(holder);
    }

    public void attachLocalHolder(OnItemClickListener holder) {
        localSection.attachHolder(holder);
    }

    public void attachCityHotHolder(OnItemClickListener holder) {
        cityHotSection.attachHolder(holder);
    }

    /**
     * Unlike setHistory and setLocalRadios, no outer row is refreshed here. An existing
     * GenreAdapter updates through its own submitList; otherwise the items wait for the first bind
     * of the category row.
     */
    public void setCategories(List<MediaItem> categories) {
        categorySection.setItems(categories);
    }

    public void setLocalRadios(List<MediaItem> list) {
        localSection.setItems(list);

        // Skipped before the first submitList, when position 1 does not exist yet. Rebinding
        // position 1 reruns the empty check, so the local group can appear or hide.
        if (!getCurrentList().isEmpty()) {
            notifyItemChanged(1);
        }
    }

    public void setHistory(List<MediaItem> list) {
        historySection.setItems(list);
        if (!getCurrentList().isEmpty()) {
            // Same as setLocalRadios, but for the history row at position 0.
            notifyItemChanged(0);
        }
    }

    // Holds a section's items and click listener until its nested adapter is created.
    private static class SectionState {
        MediaItem header;

        /**
         * Pending items, set only while no adapter exists; attachAdapter submits them and then
         * clears this field.
         */
        List<MediaItem> items;
        OnItemClickListener holder;

        ClickableListAdapter adapter;

        public SectionState(int type) {
            header = new MediaItem();
            // For example, type 3 gives mediaId "type_3" and mediaType 3.
            header.mediaId = "type_" + type;
            header.mediaType = type;
        }

        public boolean isEmpty() {
            // Both sources are checked because attachAdapter moves the items into the adapter and
            // nulls the field. For example, null items with an adapter holding 4 entries is not
            // empty.
            return (items == null || items.isEmpty()) && (adapter == null || adapter.getItemCount() == 0);
        }

        public void attachAdapter(ClickableListAdapter adapter) {
            this.adapter = adapter;

            if (items != null) {
                adapter.submitList(items);
                items = null;
            }

            // Runs even when no listener was attached, passing the stored value, which may be
            // null.
            adapter.setItemClickListener(holder);
        }

        public void attachHolder(OnItemClickListener holder) {
            if (Objects.isNull(adapter)) {
                this.holder = holder;
            } else {
                adapter.setItemClickListener(holder);
            }
        }

        void setItems(List<MediaItem> items) {
            // Before attachAdapter runs, a new list replaces any earlier pending list rather than
            // merging with it.
            if (adapter == null) this.items = items;
            else adapter.submitList(items);
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by onCreateViewHolder and read by the switch in bindItem.
         */
        int viewType;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class OnlyTitleViewHolder extends BaseViewHolder {
        View arrow;
        TextView title;

        public OnlyTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_list_title);
            arrow = itemView.findViewById(R.id.ic_arrow);
        }
    }

    public static class GroupViewHolder extends BaseViewHolder {
        View group, arrow;
        TextView titleView;
        RecyclerView recyclerView;

        /**
         * The two-argument form gives the nested list a horizontal LinearLayoutManager; the
         * three-argument form uses the layout manager the caller passes in.
         */
        public GroupViewHolder(@NonNull View itemView, int titleId) {
            super(itemView);
            group = itemView.findViewById(R.id.group);
            // The arrow, title and nested list are looked up inside the group view, the same view
            // that is hidden for empty sections.
            arrow = group.findViewById(R.id.ic_arrow);
            titleView = group.findViewById(R.id.tv_list_title);
            recyclerView = group.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            titleView.setText(titleId);
        }

        public GroupViewHolder(@NonNull View itemView, int titleId, RecyclerView.LayoutManager layoutManager) {
            super(itemView);
            group = itemView.findViewById(R.id.group);
            arrow = group.findViewById(R.id.ic_arrow);
            titleView = group.findViewById(R.id.tv_list_title);
            recyclerView = group.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(layoutManager);
            titleView.setText(titleId);
        }
    }
}
