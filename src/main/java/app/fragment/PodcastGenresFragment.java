/*
 * Shows podcast genres in a two-column grid from PodcastGenresViewModel. setupContent attaches the
 * adapter, spacing decoration and genre observer, then calls refreshData so genres are requested
 * as soon as the content is set up. Each emission sets the empty or error state and goes to the
 * adapter. A click hands the genre to the view model, which opens it from this fragment.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.branebex.GenreAdapter;

import app.ui.fragment.BaseFragment2;

import java.util.List;

import app.widget.GridSpacing;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PodcastGenresViewModel;

public class PodcastGenresFragment extends BaseFragment2<PodcastGenresViewModel> {
    private RecyclerView recyclerView;

    private void updateGenres(GenreAdapter adapter, List<PodcastGenre> podcastGenres) {
        // A null list reports the error-like state and an empty list the empty state. Unlike the
        // podcast list, a null list is still submitted to the adapter here.
        updateEmptyState(podcastGenres == null, podcastGenres != null && podcastGenres.isEmpty());
        adapter.submitList(podcastGenres);
    }

    private void onGenreClick(View view, int position, PodcastGenre item) {
        viewModel.openGenre(this, item);
    }

    @Override
    protected void setupContent() {
        GenreAdapter adapter = new GenreAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // GridSpacing adds its item decoration to the grid after the layout manager is set.
        new GridSpacing().attachTo(recyclerView);
        viewModel.getGenres().observe(getViewLifecycleOwner(), (data) -> updateGenres(adapter, (List<PodcastGenre>) data));
        // The request is made after the observer is registered, and on every later refreshData
        // call.
        refreshData();
        adapter.setItemClickListener((view, position, item) -> onGenreClick(view, position, (PodcastGenre) item));
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(PodcastGenresViewModel.class);
    }

    @Override
    protected void refreshData() {
        viewModel.requestGenres();
    }
}
