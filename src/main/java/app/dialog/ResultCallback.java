/*
 * Handles the Boolean result of a submission. It always closes the loading dialog first. Then it
 * either shows a success toast and closes the feedback dialog, or shows a retry toast and leaves
 * the feedback dialog open for another attempt.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.CoroutineExtKt;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

final class ResultCallback extends Lambda implements Function1 {
  final LoadingDialog loadingDialog;
  
  final FeedbackDialog feedbackDialog;
  
  ResultCallback(LoadingDialog paramLoadingDialog, FeedbackDialog paramFeedbackDialog) {
    super(1);
    this.loadingDialog = paramLoadingDialog;
    this.feedbackDialog = paramFeedbackDialog;
  }
  
  public final void onResult(Boolean paramBoolean) {
    loadingDialog.dismiss();
    // A null result throws here, after the loading dialog has already been dismissed.
    Intrinsics.checkNotNull(paramBoolean);
    if (paramBoolean.booleanValue()) {
      RadioApp app = RadioApp.getInstance();
      Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
      String str = RadioApp.getInstance().getString(R.string.sucess);
      Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
      CoroutineExtKt.showToast(app, str);
      // getDialog reads the private dialog field of FeedbackDialog.
      AppCompatDialog dialog = FeedbackDialog.getDialog(feedbackDialog);
      if (dialog != null)
        dialog.dismiss(); 
    } else {
      RadioApp app = RadioApp.getInstance();
      Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
      String str = RadioApp.getInstance().getString(R.string.fail_retry);
      Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
      CoroutineExtKt.showToast(app, str);
    } 
  }
  
  /**
   * This is the entry point FunctionObserver calls. The value is cast to Boolean, and Unit is
   * returned as Function1 requires.
   */
  @Override
  public Object invoke(Object paramObject) {
    onResult((Boolean) paramObject);
    return Unit.INSTANCE;
  }
}
