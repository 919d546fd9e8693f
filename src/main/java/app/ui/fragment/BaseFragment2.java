package app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

/**
 * Base of the list pages: a list with a loading view and an empty view (layout fragment_net_list
 * unless a page gives its own). setupContent runs once the views exist; the empty view's button
 * asks for refreshData.
 */
public abstract class BaseFragment2<VM extends BaseViewModel> extends BaseViewModelFragment<VM> {
    private View loadingView;
    private ViewStub emptyStub;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_net_list;
    }

    /** Finds the loading and empty views; pages that override it call super first. */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.ll_loading);
        emptyStub = view.findViewById(R.id.viewStub_empty);
    }

    @Override
    protected void initData() {
        setupContent();
    }

    /** Wires the list to the view model; runs after initViews. */
    protected abstract void setupContent();

    /** Loads the data again (the empty view's retry). */
    protected abstract void refreshData();

    /** Shows the loading view while loading, else the empty view when there is nothing to show. */
    protected void updateEmptyState(boolean loading, boolean empty) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (empty && emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            View retry = emptyView.findViewById(R.id.empty_button);
            if (retry != null) {
                retry.setOnClickListener(v -> refreshData());
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(!loading && empty ? View.VISIBLE : View.GONE);
        }
    }
}
