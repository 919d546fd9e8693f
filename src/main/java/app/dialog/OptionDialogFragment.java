/*
 * A dialog fragment with an exit button, a cancel button and one radio option the user can switch
 * on and off. onCreateView inflates the binding. onViewCreated then sizes the window before
 * styling the views and wiring clicks, so the binding must exist before either setup step. The
 * option starts switched on. Cancel only dismisses. Exit passes the option's checked state as a
 * Boolean to the listener set through setListener and does not dismiss the fragment itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.databinding.LoginOutDialogBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;

import app.util.ActivityUtils;
import app.util.ViewBackgrounds;

public final class OptionDialogFragment extends DialogFragment {
  private LoginOutDialogBinding binding;
  
  /**
   * Receives the option's state when exit is tapped; if it is null, tapping exit does nothing.
   */
  private Function1 listener;
  
  public final void setListener(Function1 paramFunction1) { this.listener = paramFunction1; }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    Intrinsics.checkNotNullParameter(paramLayoutInflater, "inflater");
    LoginOutDialogBinding loginOutDialogBinding = LoginOutDialogBinding.inflate(paramLayoutInflater, paramViewGroup, false);
    Intrinsics.checkNotNullExpressionValue(loginOutDialogBinding, "inflate(...)");
    this.binding = loginOutDialogBinding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    // The root view is returned as the fragment's view, and DialogFragment places it inside its
    // dialog.
    ConstraintLayout constraintLayout = loginOutDialogBinding.getRoot();
    Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
    return constraintLayout;
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle) {
    Intrinsics.checkNotNullParameter(paramView, "view");
    super.onViewCreated(paramView, paramBundle);
    // Window setup runs first. getDialog can return null, and setupWindow then skips every step.
    setupWindow();
    setupViews();
  }
  
  private final void setupViews() {
    // Each binding access re-reads the field and throws if onCreateView has not set it yet.
    LoginOutDialogBinding loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    ConstraintLayout constraintLayout = loginOutDialogBinding.contentLayout;
    Intrinsics.checkNotNullExpressionValue(constraintLayout, "content");
    Context context = requireContext();
    Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
    // The content layout gets a white background with a 19 dp corner radius, the same radius
    // FeedbackDialog uses.
    ViewBackgrounds.setRoundedBackground(constraintLayout, R.color.white, ActivityUtils.dpToRadius(context, 19.0F));
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    AppCompatTextView appCompatTextView = loginOutDialogBinding.exitText;
    Intrinsics.checkNotNullExpressionValue(appCompatTextView, "exit");
    Context context2 = requireContext();
    Intrinsics.checkNotNullExpressionValue(context2, "requireContext(...)");
    // Exit gets a white fill, a corner value of 50 and a 1 dp border in the exit color. Cancel,
    // below, gets a filled background with the same corner value and no border.
    ViewBackgrounds.setRoundedBorderBackground(appCompatTextView, R.color.white, 50.0F, R.color.colorExit, ActivityUtils.dpToPx(context2, 1.0F));
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    AppCompatTextView appCompatTextView1 = loginOutDialogBinding.cancelText;
    Intrinsics.checkNotNullExpressionValue(appCompatTextView1, "cancle");
    ViewBackgrounds.setRoundedBackground(appCompatTextView1, R.color.colorExitcancle, 50.0F);
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    // Checked, selected and the group's checked id are all set together. Selected is the flag
    // onOptionClick reads to decide which way to toggle.
    loginOutDialogBinding.saveNoticeRadio.setChecked(true);
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    loginOutDialogBinding.saveNoticeRadio.setSelected(true);
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    RadioGroup radioGroup = loginOutDialogBinding.radioGroup;
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    // Checking through the group records the radio's id as the group's checked id, which
    // clearCheck later undoes.
    radioGroup.check(loginOutDialogBinding.saveNoticeRadio.getId());
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    loginOutDialogBinding.saveNoticeRadio.setOnClickListener(view -> onOptionClick(this, view));
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    loginOutDialogBinding.cancelText.setOnClickListener(view -> onCancelClick(this, view));
    loginOutDialogBinding = this.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
    }
    loginOutDialogBinding.exitText.setOnClickListener(view -> onConfirmClick(this, view));
  }
  
  private final void setupWindow() {
    // A tap outside the dialog closes it, unlike LoadingDialog.
    Dialog dialog = getDialog();
    WindowManager.LayoutParams layoutParams = null;
    if (dialog != null)
      dialog.setCanceledOnTouchOutside(true); 
    dialog = getDialog();
    Window window = null;
    if (dialog != null) {
      window = dialog.getWindow();
    } else {
      window = null;
    } 
    if (window != null)
      window.setBackgroundDrawable(new ColorDrawable(0)); 
    if (window != null)
      layoutParams = window.getAttributes(); 
    // -1 is MATCH_PARENT, so the window spans the full width, and the transparent window
    // background lets the rounded content show at its corners.
    if (layoutParams != null)
      layoutParams.width = -1; 
    if (window != null)
      window.setAttributes(layoutParams); 
  }
  
  // Toggles the option radio between checked and unchecked
  private static final void onOptionClick(OptionDialogFragment paramOptionDialogFragment, View paramView) {
    Intrinsics.checkNotNullParameter(paramOptionDialogFragment, "this$0");
    LoginOutDialogBinding loginOutDialogBinding = paramOptionDialogFragment.binding;
    if (loginOutDialogBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      loginOutDialogBinding = null;
    } 
    // A radio button's own click handling checks it before this listener runs, so isChecked is
    // already true here. The selected flag still holds the state from before the click and decides
    // the direction.
    if (!loginOutDialogBinding.saveNoticeRadio.isSelected()) {
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      loginOutDialogBinding.saveNoticeRadio.setChecked(true);
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      loginOutDialogBinding.saveNoticeRadio.setSelected(true);
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      RadioGroup radioGroup = loginOutDialogBinding.radioGroup;
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      radioGroup.check(loginOutDialogBinding.saveNoticeRadio.getId());
    } else {
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      // Switching off needs all three steps: unchecking, clearing selected and clearing the group.
      // Without them the next click reads the wrong state, or the group still reports a checked
      // id.
      loginOutDialogBinding.saveNoticeRadio.setChecked(false);
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      loginOutDialogBinding.saveNoticeRadio.setSelected(false);
      loginOutDialogBinding = paramOptionDialogFragment.binding;
      if (loginOutDialogBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding = null;
      } 
      loginOutDialogBinding.radioGroup.clearCheck();
    } 
  }
  
  private static final void onCancelClick(OptionDialogFragment paramOptionDialogFragment, View paramView) {
    Intrinsics.checkNotNullParameter(paramOptionDialogFragment, "this$0");
    // Dismisses without calling the listener.
    paramOptionDialogFragment.dismiss();
  }
  
  private static final void onConfirmClick(OptionDialogFragment paramOptionDialogFragment, View paramView) {
    Intrinsics.checkNotNullParameter(paramOptionDialogFragment, "this$0");
    Function1 function1 = paramOptionDialogFragment.listener;
    // The fragment stays open after the listener runs; closing it is up to the caller.
    if (function1 != null) {
      LoginOutDialogBinding loginOutDialogBinding1 = paramOptionDialogFragment.binding;
      LoginOutDialogBinding loginOutDialogBinding2 = loginOutDialogBinding1;
      if (loginOutDialogBinding1 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        loginOutDialogBinding2 = null;
      } 
      // For example, leaving the option on gives true, and toggling it off once gives false.
      function1.invoke(Boolean.valueOf(loginOutDialogBinding2.saveNoticeRadio.isChecked()));
    } 
  }
}
