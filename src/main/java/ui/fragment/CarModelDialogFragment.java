/*
 * Hosts one car mode page inside a bottom-sheet-styled dialog. initContent reads page_type from
 * the arguments, asks FragmentFactory for the page and places it in fl_content, passing the same
 * Bundle on. The page reaches this dialog through the shared CarModelDialogFragmentVM, and when
 * its getDialogVisible value is true the dialog dismisses. onStart sets the sheet's peek height
 * once.
 */
package ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.fragment.BaseVmFragment;
import app.util.ActivityUtils;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.CarModelDialogFragmentVM;

public class CarModelDialogFragment extends BaseVmFragment<CarModelDialogFragmentVM>
{
    private BottomSheetBehavior behavior;

    private void dismissIfTrue(Boolean b) {
        if (b) {
            dismiss();
        }
    }

    private void onExitClicked(View v) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_dialog;
    }

    @Override
    protected void initContent() {
        // Observed with the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.getDialogVisible().observe(
            getViewLifecycleOwner(),
            b -> dismissIfTrue((Boolean) b));
        final Bundle bundleArgs = getArguments();
        if (bundleArgs != null) {
            // A missing page_type reads as 0, which the factory maps to the playing list.
            final Fragment f = FragmentFactory.createPage(
                bundleArgs.getInt("page_type"),
                bundleArgs);
            if (f == null) {
                // An unknown type gives no page, leaving fl_content empty.
                return;
            }
            final FragmentManager fm = getChildFragmentManager();
            final String tag = f.getClass().getName();
            // After recreation the child fragment manager restores the earlier page under the same
            // tag, so this check avoids adding a second copy.
            if (fm.findFragmentByTag(tag) == null) {
                fm.beginTransaction().replace(R.id.fl_content, f, tag).commit();
            }
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.tv_exit).setOnClickListener(this::onExitClicked);
    }

    @Override
    protected void createViewModel() {
        // Scoped to this fragment; pages get the same instance through getParentFragment.
        viewModel = new ViewModelProvider(this).get(CarModelDialogFragmentVM.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (behavior == null) {
            final Dialog dlg = getDialog();
            if (dlg == null) {
                return;
            }
            // design_bottom_sheet is the container id of the Material bottom sheet dialog; if it
            // is missing, behavior stays null and a later onStart tries again.
            final View bottomSheet = dlg.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return;
            }
            behavior = BottomSheetBehavior.from(bottomSheet);
            // 586 dp, converted to pixels for the current screen density.
            behavior.setPeekHeight(
                ActivityUtils.dpToPx(getContext(), 586.0F));
        }
    }
}
