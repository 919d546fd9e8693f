/*
 * Base for search-result tabs: a new suggestion from the activity-wide search model becomes a
 * query, which the subclass accepts or rejects in submitQuery; an accepted one shows loading,
 * refreshes data and is saved to history under getListType. Pausing and resuming move the view
 * lifecycle to STOPPED and STARTED, so observers tied to it stop and restart.
 */
package search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.BaseFragment2;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

public abstract class BaseSearchFragment<VM extends BaseViewModel> extends BaseFragment2<VM> {

    protected RecyclerView recyclerView;
    protected SearchActivityViewModel searchViewModel;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    protected final void initListeners() {
    }

    @Override
    protected final void setupContent() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Activity-scoped, so every tab of that activity shares one instance; with no activity
            // nothing is observed and setupViews never runs.
            searchViewModel = new ViewModelProvider(activity).get(SearchActivityViewModel.class);
            searchViewModel.getSuggestions().observe(getViewLifecycleOwner(), query -> performSearch((String) query));
            setupViews();
        }
    }

    protected abstract void initViewModel();

    protected abstract boolean submitQuery(String query);

    private void performSearch(String query) {
        // A false result skips loading, refresh and history, leaving the list as it was.
        if (submitQuery(query)) {
            updateEmptyState(true, false);
            refreshData();
            searchViewModel.addSearchHistory(getListType(), query);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Posted, so the event runs later from the list's message queue; dispatchStop checks
        // getView because the view may be gone by then.
        recyclerView.post(this::dispatchStop);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.post(this::dispatchStart);
    }


    protected abstract void setupViews();

    // Moves the view lifecycle to STOPPED while the view still exists
    private void dispatchStop() {
        if (getView() != null) {
            ((LifecycleRegistry) getViewLifecycleOwner().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    // Moves the view lifecycle back to STARTED while the view still exists
    private void dispatchStart() {
        if (getView() != null) {
            ((LifecycleRegistry) getViewLifecycleOwner().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    protected abstract int getListType();

}
