/*
 * Shows search history in a RecyclerView. Position 0 is a header with a clear icon and later
 * positions map to historyList at index position minus one. Rows appear only after
 * setHasContent(true) and while the history is non-empty; otherwise the count is zero and nothing
 * shows. Taps on the clear icon send the header object to the clear listener, and taps on a row
 * send that row's SearchHistory to the history listener.
 */
package history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.podcast.ui.ClickableListAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SearchHistory;

/**
 * Search history rows under a header with a clear button; shown only while the list below has
 * content.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The item handed to the clear listener: the header row. */
    public static class Callback {
    }

    private final List<SearchHistory> historyList = new ArrayList<>();
    private final Callback header = new Callback();
    private ClickableListAdapter.OnItemClickListener historyClickListener;
    private ClickableListAdapter.OnItemClickListener clearListener;
    private boolean hasContent;

    public void setHistoryClickListener(ClickableListAdapter.OnItemClickListener listener) {
        historyClickListener = listener;
    }

    public void setClearListener(ClickableListAdapter.OnItemClickListener listener) {
        clearListener = listener;
    }

    /**
     * Replaces the whole list. The argument must be a List of SearchHistory, and null leaves it
     * empty.
     */
    public void setHistoryList(Object list) {
        historyList.clear();
        if (list != null) {
            historyList.addAll((List<SearchHistory>) list);
        }
        notifyDataSetChanged();
    }

    public void setHasContent(boolean hasContent) {
        // Refreshes only when the flag actually flips, so repeated calls with the same value cause
        // no rebind.
        if (this.hasContent != hasContent) {
            this.hasContent = hasContent;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (!hasContent || historyList.isEmpty()) {
            return 0;
        }
        // The extra row is the header. For example, two entries with content shown give three
        // rows, positions 0 to 2.
        return historyList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the header and type 0 a history row; onCreateViewHolder picks the layout
        // from it.
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.layout_item_search_history_header : R.layout.layout_item_search_history;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header binds only the clear icon. Its click passes position 0 and the shared
            // header object, never a history entry.
            holder.itemView.findViewById(R.id.ic_clear).setOnClickListener(v -> {
                if (clearListener != null) clearListener.onItemClick(v, 0, header);
            });
            return;
        }
        // Position 1 is the first history entry, hence the shift down by one.
        SearchHistory history = historyList.get(position - 1);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(history.key);
        holder.itemView.setOnClickListener(v -> {
            if (historyClickListener != null) historyClickListener.onItemClick(v, position, history);
        });
    }
}
