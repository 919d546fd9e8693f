/*
 * Base for the pages shown inside the car mode dialog. setupContent links each page to the view
 * model of its parent fragment so page actions can reach the dialog, and initViews finds the
 * RecyclerView that subclasses fill. Subclasses call super.setupContent first, then call dismiss
 * after a choice and setEmptyState when data arrives.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.BaseFragment2;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.CarModelDialogFragmentVM;

public abstract class BaseListFragment<VM extends BaseViewModel>
    extends BaseFragment2<VM>
{
    protected CarModelDialogFragmentVM parentViewModel;
    protected RecyclerView recyclerView;

    @Override
    protected void setupContent() {
        final Fragment parent = getParentFragment();
        if (parent != null) {
            // ViewModelProvider(parent) returns the same instance the parent dialog creates with
            // ViewModelProvider(this), so both sides share its state. Without a parent fragment
            // the field stays null and dismiss does nothing.
            parentViewModel = new ViewModelProvider(parent).get(CarModelDialogFragmentVM.class);
        }
    }

    @Override
    protected void refreshData() {
    }

    // Lets the hosting dialog close itself through its view model.
    protected void dismiss() {
        if (parentViewModel != null) {
            parentViewModel.show();
        }
    }

    protected void setEmptyState(boolean state) {
        // Always passes false as the loading flag. Only the empty flag varies.
        updateEmptyState(false, state);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // Subclasses use this view in setupContent, so the layout must contain a view with this
        // id.
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }
}
