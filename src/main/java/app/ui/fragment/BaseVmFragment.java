/*
 * Bottom-sheet dialog base with a fixed order. onCreateView inflates getLayoutId without attaching
 * it to the container, then onViewCreated calls createViewModel, initViews and initContent in
 * turn.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

/**
 * Base of the bottom-sheet dialogs with a view model: inflates getLayoutId, then calls
 * createViewModel, initViews and initContent.
 */
public abstract class BaseVmFragment<VM extends BaseViewModel> extends BottomSheetDialogFragment {
    /**
     * Stays null until a subclass assigns it in createViewModel; later steps rely on that.
     */
    protected VM viewModel;

    protected abstract int getLayoutId();

    protected abstract void createViewModel();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract void initContent();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so initViews and initContent can read viewModel.
        createViewModel();
        initViews(view, savedInstanceState);
        initContent();
    }
}
