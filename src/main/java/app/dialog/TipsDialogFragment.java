/*
 * A dialog fragment that shows a title and a message from its arguments, with continue and close
 * buttons, created through Factory.newInstance. onCreateDialog builds and shows an AlertDialog
 * from a layout, fills in the texts, wires the buttons and rounds the background. Three optional
 * callbacks set by the caller run on continue, on every resume and on dismissal. The continue
 * button only runs its callback and leaves the dialog open.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;

import app.util.DialogHelper;

public final class TipsDialogFragment extends AppCompatDialogFragment {
  public static final Factory factory = new Factory(null);
  
  private boolean cancelable = true;
  
  private Function0 onContinue;
  
  private Function0 onResume;
  
  private Function0 onDismiss;
  
  @Override
  public Dialog onCreateDialog(Bundle paramBundle) {
    // Calling show() on the builder installs the layout, which the findViewById lookups below rely
    // on. Because setCancelable(false) is set both here and on the fragment, back and outside taps
    // do not close it; only the close button does.
    AlertDialog alertDialog = (new AlertDialog.Builder(requireActivity(), R.style.AppThemeOverlay_Dialog_Alert)).setView(R.layout.dialog_notify_setting_tips_layout).setCancelable(false).show();
    View view = alertDialog.findViewById(R.id.dialog_notify_setting_continue);
    if (view != null)
      view.setOnClickListener(clicked -> onContinueClick(this, clicked)); 
    view = alertDialog.findViewById(R.id.dialog_notify_setting_close);
    if (view != null)
      view.setOnClickListener(clicked -> onCloseClick(alertDialog, clicked)); 
    setCancelable(false);
    // A missing title or content argument shows as empty text.
    TextView textView = alertDialog.findViewById(R.id.dialog_notify_setting_title);
    if (textView != null)
      textView.setText(getTitle()); 
    textView = alertDialog.findViewById(R.id.dialog_notify_setting_content);
    if (textView != null)
      textView.setText(getContent()); 
    DialogHelper dialogHelper = DialogHelper.INSTANCE;
    Intrinsics.checkNotNull(alertDialog);
    FragmentActivity fragmentActivity = requireActivity();
    Intrinsics.checkNotNullExpressionValue(fragmentActivity, "requireActivity(...)");
    dialogHelper.applyRoundedBackground(alertDialog, fragmentActivity);
    return alertDialog;
  }
  
  private final String getContent() {
    Bundle bundle = getArguments();
    String str;
    if (bundle != null) {
      // Content falls back to empty twice: once through the bundle default and once through the
      // null check.
      str = bundle.getString("k_content", "");
    } else {
      str = null;
    } 
    return (str == null) ? "" : str;
  }
  
  private final String getTitle() {
    Bundle bundle = getArguments();
    String str;
    if (bundle != null) {
      str = bundle.getString("k_title");
    } else {
      str = null;
    } 
    return (str == null) ? "" : str;
  }
  
  private static final void onContinueClick(TipsDialogFragment paramTipsDialogFragment, View paramView) {
    Intrinsics.checkNotNullParameter(paramTipsDialogFragment, "this$0");
    Function0 function0 = paramTipsDialogFragment.onContinue;
    if (function0 != null)
      function0.invoke(); 
  }
  
  public final void setOnContinue(Function0 paramFunction0) { this.onContinue = paramFunction0; }
  
  /**
   * Dismisses the AlertDialog directly rather than the fragment.
   */
  private static final void onCloseClick(AlertDialog paramAlertDialog, View paramView) { paramAlertDialog.dismiss(); }
  
  public final void setOnDismiss(Function0 paramFunction0) { this.onDismiss = paramFunction0; }
  
  public final void setOnResume(Function0 paramFunction0) { this.onResume = paramFunction0; }
  
  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, not just the first, for example again when the user comes back to the
    // app.
    Function0 function0 = this.onResume;
    if (function0 != null)
      function0.invoke(); 
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface) {
    Intrinsics.checkNotNullParameter(paramDialogInterface, "dialog");
    super.onDismiss(paramDialogInterface);
    // The callback runs after the framework's own dismiss handling.
    Function0 function0 = this.onDismiss;
    if (function0 != null)
      function0.invoke(); 
  }
  
  public static final class Factory {
    /**
     * A public constructor that takes a marker and only delegates to the private one.
     */
    public Factory(DefaultConstructorMarker marker) {
      this();
    }
    
    private Factory() {}
    
    public final TipsDialogFragment newInstance(String param1String1, String param1String2) {
      Intrinsics.checkNotNullParameter(param1String1, "title");
      Intrinsics.checkNotNullParameter(param1String2, "content");
      TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putString("k_title", param1String1);
      bundle.putString("k_content", param1String2);
      // Title and content go into the arguments bundle, which the framework keeps when it
      // recreates the fragment.
      tipsDialogFragment.setArguments(bundle);
      return tipsDialogFragment;
    }
  }
}
