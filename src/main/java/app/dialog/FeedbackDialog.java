/*
 * Builds and drives a dialog where the user types text and submits it. The constructor inflates
 * the layout binding, wraps it in a Material alert dialog, styles the window, and wires a
 * character counter and the submit button. Submitting trims the input and rejects empty text with
 * a toast. Otherwise it shows a LoadingDialog and observes the LiveData returned by
 * ServiceReporter.reportNewPodcast, using the host activity as lifecycle owner. ResultCallback
 * then closes the loading dialog and, on success, closes this dialog through getDialog. Nothing
 * appears until show is called.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.core.CoroutineExtKt;
import app.core.ServiceReporter;
import app.databinding.FeedbackBinding;
import app.util.DisplayUtils;
import app.util.ActivityUtils;
import app.util.ViewBackgrounds;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

public final class FeedbackDialog {
  public FeedbackDialog(AppCompatActivity context) {
    Intrinsics.checkNotNullParameter(context, "context");
    tag = FeedbackDialog.class.getSimpleName();
    this.context = context;
    // The binding has to be set before any getBinding call, because getBinding throws while the
    // field is null.
    FeedbackBinding feedbackBinding = FeedbackBinding.inflate(LayoutInflater.from(context));
    Intrinsics.checkNotNullExpressionValue(feedbackBinding, "inflate(...)");
    setBinding(feedbackBinding);
    AlertDialog alertDialog = (new MaterialAlertDialogBuilder(this.context)).setView(getBinding().getRoot()).create();
    this.dialog = alertDialog;
    Window window = alertDialog.getWindow();
    // Color 0 is fully transparent, so only the rounded background applied below to the root view
    // is visible.
    if (window != null)
      window.setBackgroundDrawable(new ColorDrawable(0)); 
    // The decor view's root view is captured here and gets the rounded white background after the
    // width has been set.
    window = this.dialog.getWindow();
    View view;
    if (window != null) {
      view = window.getDecorView();
      if (view != null) {
        view = view.getRootView();
      } else {
        view = null;
      } 
    } else {
      view = null;
    } 
    Window window1 = this.dialog.getWindow();
    if (window1 != null) {
      WindowManager.LayoutParams layoutParams = window1.getAttributes();
      if (layoutParams != null) {
        Intrinsics.checkNotNull(layoutParams);
        // The width is the screen width minus 32 dp. For example, if dpToPx returns 96 for 32 dp
        // on a 1080-pixel-wide screen, the dialog is 984 pixels wide.
        layoutParams.width = DisplayUtils.getScreenWidth(this.context) - ActivityUtils.dpToPx(this.context, 32.0F);
      } 
      window1.setAttributes(layoutParams);
    } 
    if (view != null)
      ViewBackgrounds.setRoundedBackground(view, R.color.white, ActivityUtils.dpToRadius(this.context, 19.0F)); 
    TextView editText = getBinding().inputEdittext;
    Intrinsics.checkNotNullExpressionValue(editText, "inputEdittext");
    // Keeps the "length/100" counter in sync with the input
    editText.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}
          
          @Override
          public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}
          
          @Override
          public void afterTextChanged(Editable param1Editable) {
            // The counter shows the current length against 100, so 42 characters give "42/100";
            // nothing here stops typing past 100.
            String str = String.valueOf(param1Editable);
            FeedbackDialog.this.getBinding().countText.setText(str.length() + "/100");
          }
        });
    getBinding().submitButton.setOnClickListener(clicked -> onSubmitClick(this, clicked));
  }
  
  private final String tag;
  
  private AppCompatActivity context;
  
  public FeedbackBinding binding;
  
  private AlertDialog dialog;
  
  public static final AlertDialog getDialog(FeedbackDialog paramFeedbackDialog) {
    return paramFeedbackDialog.dialog;
  }
  
  /**
   * Returns the binding the constructor set; while the field is null,
   * throwUninitializedPropertyAccessException throws.
   */
  public final FeedbackBinding getBinding() {
    FeedbackBinding feedbackBinding = this.binding;
    if (feedbackBinding != null)
      return feedbackBinding; 
    Intrinsics.throwUninitializedPropertyAccessException("binding");
    return null;
  }
  
  public final void setBinding(FeedbackBinding paramFeedbackBinding) {
    Intrinsics.checkNotNullParameter(paramFeedbackBinding, "<set-?>");
    this.binding = paramFeedbackBinding;
  }
  
  private static final void onSubmitClick(FeedbackDialog paramFeedbackDialog, View paramView) {
    Intrinsics.checkNotNullParameter(paramFeedbackDialog, "this$0");
    paramFeedbackDialog.submit();
  }
  
  private final void submit() {
    // Whitespace is trimmed first, so input made only of spaces counts as empty.
    String str = StringsKt.trim(String.valueOf(getBinding().inputEdittext.getText())).toString();
    if (str.length() == 0) {
      RadioApp app = RadioApp.getInstance();
      Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
      str = RadioApp.getInstance().getString(R.string.content_empty);
      Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
      // Empty input only shows a toast; the dialog stays open and nothing is reported.
      CoroutineExtKt.showToast(app, str);
      return;
    } 
    LoadingDialog loadingDialog = new LoadingDialog(this.context);
    loadingDialog.show();
    ServiceReporter serviceReporter = ServiceReporter.INSTANCE;
    LiveData liveData = serviceReporter.reportNewPodcast(str);
    AppCompatActivity activity = this.context;
    ResultCallback resultCallback = new ResultCallback(loadingDialog, this);
    // Using the activity as owner ties the observer to the activity's lifecycle. Each Boolean
    // emitted reaches ResultCallback through FunctionObserver.
    liveData.observe(activity, new FunctionObserver(resultCallback));
  }
  
  /**
   * Shows the dialog built in the constructor; on success ResultCallback closes it.
   */
  public final void show() {
    AlertDialog alertDialog = this.dialog;
    if (alertDialog != null)
      alertDialog.show(); 
  }
}
