/*
 * Kotlin one-argument function that handles the Boolean result of a report. It dismisses the
 * loading dialog, shows a success or failure toast through the application context using strings
 * read from the sheet, and then dismisses the sheet. It reaches LiveData through LiveDataObserver.
 */
package app.dialog;

import app.core.CoroutineExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

final class ReportResultHandler extends Lambda implements Function1 {
   final LoadingDialog loadingDialog;
   final PlayMoreDialog dialog;

   ReportResultHandler(LoadingDialog loadingDialog, PlayMoreDialog dialog) {
      super(1);
      this.loadingDialog = loadingDialog;
      this.dialog = dialog;
   }

   public final void handleResult(Boolean success) {
      this.loadingDialog.dismiss();
      // A null result throws here, after the loader is dismissed, so no toast is shown and the
      // sheet is not dismissed.
      Intrinsics.checkNotNull(success);
      RadioApp app;
      String message;
      if (success) {
         app = RadioApp.getApp();
         Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
         // Toasts use the application context, while the message text comes from the sheet's
         // resources.
         message = this.dialog.getString(R.string.sucess);
         Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
         CoroutineExtKt.showToast(app, message);
      } else {
         app = RadioApp.getApp();
         Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
         message = this.dialog.getString(R.string.fail_retry);
         Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
         CoroutineExtKt.showToast(app, message);
      }

      // Reached on both success and failure.
      this.dialog.dismiss();
   }

   @Override
   public Object invoke(Object result) {
      // Casts the delivered value to Boolean and returns Unit, as the Function1 contract requires.
      this.handleResult((Boolean)result);
      return Unit.INSTANCE;
   }
}
