/*
 * Base for the recommendation tabs shown before a search: one list stacks the search history for
 * getListType above the subclass's own adapter. History rows resubmit their key to the shared
 * search model, and the clear action asks for confirmation before wiping that history. Every
 * updateEmptyState call also tells the history adapter whether results exist and scrolls back to
 * the top.
 */
package search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import history.HistoryAdapter;

import app.ui.fragment.BaseFragment2;

import app.podcast.ui.ClickableListAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SearchHistory;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

public abstract class SearchRecommendFragment<VM extends BaseViewModel> extends BaseFragment2<VM> {

    protected RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    protected SearchActivityViewModel searchViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_recommend;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    protected final void initListeners() {
    }

    @Override
    protected final void setupContent() {
        // Without an activity nothing is set up and historyAdapter stays null, which updateEmptyState
        // checks for.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            searchViewModel = new ViewModelProvider(activity).get(SearchActivityViewModel.class);
            historyAdapter = new HistoryAdapter();
            historyAdapter.setHistoryClickListener((v1, position, item) -> onHistoryClick(v1, position, (SearchHistory) item));
            historyAdapter.setClearListener((v1, position, item) -> showClearDialog(activity, v1, position, (HistoryAdapter.Callback) item));
            // The observer feeds each history list straight into the adapter and stops with the
            // view lifecycle.
            searchViewModel.getSearchHistory(getListType()).observe(getViewLifecycleOwner(), historyAdapter::setHistoryList);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            // ConcatAdapter shows the history adapter's rows first, then the subclass adapter's;
            // createAdapter is called here once per setupContent.
            recyclerView.setAdapter(new ConcatAdapter(historyAdapter, createAdapter()));
            // Starts the first data load only after the adapters are attached, so results have
            // somewhere to go.
            refreshData();
        }
    }

    protected abstract ClickableListAdapter createAdapter();

    private void onHistoryClick(View view, int position, SearchHistory history) {
        // Only the stored key is used; the row position and view are ignored.
        searchViewModel.submitSearch(history.key);
    }

    private void showClearDialog(FragmentActivity activity, View v, int position, HistoryAdapter.Callback item) {
        new AlertDialog.Builder(activity).setMessage(R.string.clear_search_history).setPositiveButton(R.string.dialog_confirm, (dialog, which) -> onClearConfirmed(dialog, which)).setNegativeButton(R.string.dialog_cancel, null).show();
    }

    private void onClearConfirmed(DialogInterface dialog, int which) {
        // Clears only the history of this tab's list type; the dialog and button values are not
        // used.
        searchViewModel.clearSearchHistory(getListType());
    }

    protected abstract void initViewModel();

    protected abstract int getListType();

    @Override
    protected void updateEmptyState(boolean loading, boolean empty) {
        if (historyAdapter != null) {
            // hasContent is true only when neither flag is set: loading=true or empty=true both
            // give false, a loaded non-empty list gives true.
            historyAdapter.setHasContent(!(loading || empty));
            // Posted so the scroll runs after the pending adapter change; the base state update
            // below still runs even when historyAdapter is null.
            recyclerView.post(this::scrollToTop);
        }
        super.updateEmptyState(loading, empty);
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

}
