/*
 * Stacks two category lists in one RecyclerView through a ConcatAdapter. Each list is filled from
 * its own live data, and one shared click listener opens the tapped category's station list. The
 * observers are registered first, then the load of both lists starts.
 */
package radiotabs;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.podcast.ui.ClickableListAdapter;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.RadioMusicViewModel;

/**
 * Radio home "music" tab: the two music category lists; a tap lists that category's stations.
 */
public class RadioMusicFragment extends app.ui.fragment.BaseListFragment<RadioMusicViewModel> {

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(RadioMusicViewModel.class);
    }

    @Override
    protected void initData() {
        TitleAdapter first = new TitleAdapter(o -> ((RadioCategory) o).title);
        TitleAdapter second = new TitleAdapter(o -> ((RadioCategory) o).title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // ConcatAdapter shows the first list's rows, then the second's, as one scrolling list.
        recyclerView.setAdapter(new ConcatAdapter(first, second));
        // One listener serves both lists, because both hold RadioCategory items that are opened
        // with the same category type.
        ClickableListAdapter.OnItemClickListener open = (v, p, item) -> IntentHelper.openRadioList(this,
                ((RadioCategory) item).title, viewModel.getCategoryType(), (RadioCategory) item);
        first.setItemClickListener(open);
        second.setItemClickListener(open);
        viewModel.getFirstCategoryData().observe(getViewLifecycleOwner(), data -> {
            // When either list arrives, the empty view is hidden, whatever that list's size.
            showEmptyView(false);
            first.submitList((List<Object>) data);
        });
        viewModel.getSecondCategoryData().observe(getViewLifecycleOwner(), data -> {
            showEmptyView(false);
            second.submitList((List<Object>) data);
        });
        viewModel.requestCategories();
    }
}
