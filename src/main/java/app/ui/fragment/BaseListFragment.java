/*
 * Base for list screens that share one layout holding a loading indicator, a RecyclerView and an
 * empty-state stub. Subclasses call showEmptyView once data arrives; it always hides the loading
 * view, inflates the empty stub the first time the stub must be shown, and after that only toggles
 * that view and its button.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

public abstract class BaseListFragment<VM extends BaseViewModel> extends BaseViewModelFragment<VM> {
    private View loadingView;
    private View emptyView;
    protected RecyclerView recyclerView;
    private MaterialButton emptyButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_net_list;
    }

    @Override    
    protected void initViews(View view, Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.ll_loading);
        recyclerView = view.findViewById(R.id.recyclerView);
    }


    /**
     * Null until showEmptyView(true) has inflated the empty view while the fragment had a view.
     */
    public MaterialButton getEmptyButton() {
        return emptyButton;
    }

    /**
     * A ViewStub can be inflated only once, so later calls reuse emptyView and just change
     * visibility. Hiding before any show only hides the loading view.
     */
    protected void showEmptyView(boolean show) {
        loadingView.setVisibility(View.GONE);
        if (show) {
            if (emptyView == null) {
                View parentView = getView();
                if (parentView != null) {
                    ViewStub stub = parentView.findViewById(R.id.viewStub_empty);
                    emptyView = stub.inflate();
                    emptyButton = emptyView.findViewById(R.id.empty_button);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyButton = emptyView.findViewById(R.id.empty_button);
                if (emptyButton != null) {
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                if (emptyButton != null) {
                    emptyButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
