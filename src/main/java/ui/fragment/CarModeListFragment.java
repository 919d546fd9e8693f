/*
 * Shows a horizontal row of car mode page tiles and opens a bottom dialog for the tapped tile.
 * initData takes the activity-scoped view model, picks radio or podcast tiles from the list_type
 * argument, and binds them to the adapter. A tile click packs the tile's args and type into a
 * Bundle and shows CarModelDialogFragment, which builds the matching page from that type.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.fragment.BaseViewModelFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.CarModePageItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.CarModeActivityViewModel;

import adapter.CarModePageAdapter;

public class CarModeListFragment extends BaseViewModelFragment<CarModeActivityViewModel>
{
    private RecyclerView recyclerView;

    private void showPageDialog(View v, int pos, CarModePageItem item) {
        final Bundle bundleArgs = new Bundle();
        if (item.args != null) {
            bundleArgs.putAll(item.args);
        }
        // Written after putAll, so this value wins over any page_type already in item.args.
        bundleArgs.putInt("page_type", item.type);

        final CarModelDialogFragment dlg = new CarModelDialogFragment();
        dlg.setArguments(bundleArgs);

        final FragmentManager fm = getChildFragmentManager();
        // Shown through the child fragment manager, so the dialog becomes a child of this
        // fragment.
        dlg.show(fm, CarModelDialogFragment.class.getName());
    }

    @Override
    protected void initData() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Scoped to the activity, so every fragment of that activity gets the same
        // CarModeActivityViewModel instance.
        viewModel = new ViewModelProvider(activity).get(CarModeActivityViewModel.class);
        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        final List<CarModePageItem> items;
        // A missing list_type defaults to 1, the radio tiles; any other value, such as 2, selects
        // the podcast tiles.
        if (arguments.getInt("list_type", 1) == 1) {
            items = viewModel.getRadioPageItems();
        } else {
            items = viewModel.getPodcastPageItems();
        }
        final CarModePageAdapter adapter = new CarModePageAdapter();
        // Uses recyclerView from initViews; it must already be set when initData runs or this
        // throws.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.submitList(items);
        adapter.setItemClickListener(
            (view, pos, item) ->
        {
            showPageDialog(view, pos, (CarModePageItem)item);
        });
    }

    @Override
    protected void onFirstVisible() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The layout root itself must be a RecyclerView, or this cast throws ClassCastException.
        recyclerView = (RecyclerView)rootView;
    }
}
