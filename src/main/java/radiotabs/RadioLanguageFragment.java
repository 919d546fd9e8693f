/*
 * Shows the radio languages as a single list of titles. The view model's language data feeds the
 * adapter, and a tap opens the station list for that language. requestLanguages starts the load
 * once the observer is in place.
 */
package radiotabs;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioLanguage;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.RadioLanguageViewModel;

/**
 * Radio home "language" tab: the languages radio-browser knows; a tap lists that language's
 * stations.
 */
public class RadioLanguageFragment extends app.ui.fragment.BaseListFragment<RadioLanguageViewModel> {

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(RadioLanguageViewModel.class);
    }

    @Override
    protected void initData() {
        // Each row reads "name (count)". For example, a language with 120 stations shows its name
        // followed by " (120)".
        TitleAdapter adapter = new TitleAdapter(o -> ((RadioLanguage) o).name + " (" + ((RadioLanguage) o).stationCount + ")");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener((v, p, item) -> IntentHelper.openRadioList(this,
                ((RadioLanguage) item).name, viewModel.getLanguageType(), (RadioLanguage) item));
        viewModel.getLanguageData2().observe(getViewLifecycleOwner(), data -> {
            List<Object> list = (List<Object>) data;
            // The empty view shows only for a loaded list that is empty. A null value keeps it
            // hidden while still clearing the adapter.
            showEmptyView(list != null && list.isEmpty());
            adapter.submitList(list);
        });
        viewModel.requestLanguages();
    }
}
