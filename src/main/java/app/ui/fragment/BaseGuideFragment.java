/*
 * Lifecycle template for pages that build their own view. onCreateView returns createView's view
 * and ignores the inflater and container. onViewCreated then binds view models through a provider
 * scoped to this fragment before initViews runs, so views can read them. onResume fires
 * onFirstVisible once per fragment instance.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

/**
 * Base of the guide pages, whose view comes from a binding: createView gives the view, then
 * bindViewModel and initViews run; onFirstVisible on the first resume.
 */
public abstract class BaseGuideFragment<VM extends BaseViewModel> extends Fragment {
    /**
     * Kept on the fragment instance, so a view rebuilt on the same instance does not fire
     * onFirstVisible again, but a newly created fragment does.
     */
    private boolean visibleOnce;

    protected abstract View createView();

    protected abstract void bindViewModel(ViewModelProvider viewProvider);

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected void onFirstVisible() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A provider scoped to this fragment returns the same view models for as long as the
        // fragment's store lives, across view rebuilds.
        bindViewModel(new ViewModelProvider(this));
        initViews(view, savedInstanceState);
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
