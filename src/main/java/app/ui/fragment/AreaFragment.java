/*
 * Lists the areas from RadioAreaViewModel. initViewModel takes the area type from the arguments.
 * initData sets up the adapter, observes the area data and then requests it. A tapped area goes to
 * checkArea, and then the hosting activity finishes.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.podcast.ui.AreaAdapter;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.RadioAreaViewModel;

/**
 * The list of areas for the "area_type" argument (1 radio, 2 podcasts); a tap selects the area
 * and closes the screen.
 */
public class AreaFragment extends BaseListFragment<RadioAreaViewModel> {

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(RadioAreaViewModel.class);
        Bundle args = getArguments();
        // Missing arguments and a missing key both fall back to type 1.
        viewModel.setAreaId(args == null ? 1 : args.getInt("area_type", 1));
    }

    @Override
    protected void initData() {
        AreaAdapter adapter = new AreaAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener((view, position, item) -> onAreaClick((RadioArea) item));
        viewModel.getAreaData().observe(getViewLifecycleOwner(), data -> {
            // A null or empty list shows the empty view. A null list also leaves the adapter's
            // previous items on screen.
            List<RadioArea> areas = (List<RadioArea>) data;
            showEmptyView(areas == null || areas.isEmpty());
            if (areas != null) {
                adapter.submitList(areas);
            }
        });
        // The request is sent once the observer is registered.
        viewModel.requestAreas();
    }

    private void onAreaClick(RadioArea area) {
        viewModel.checkArea(area);
        // finish closes the whole hosting activity, not only this fragment.
        requireActivity().finish();
    }
}
