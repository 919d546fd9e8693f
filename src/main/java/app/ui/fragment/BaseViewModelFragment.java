package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

/**
 * Base of the app's fragments: inflates getLayoutId, then calls initViewModel, initViews and
 * initData once the view exists, and onFirstVisible on the first resume.
 */
public abstract class BaseViewModelFragment<VM extends BaseViewModel> extends Fragment {
    protected VM viewModel;
    private boolean visibleOnce;

    protected abstract int getLayoutId();

    /** Creates viewModel; runs before initViews, which may read it. */
    protected void initViewModel() {
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    /** Observes the view model and starts loading; runs after initViews. */
    protected void initData() {
    }

    protected void onFirstVisible() {
    }

    public VM getViewModel() {
        return viewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initViews(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!visibleOnce) {
            visibleOnce = true;
            onFirstVisible();
        }
    }
}
