/*
 * Non-cancelable alert dialog fragment that shows a title and a message, with a subscribe button
 * and a cancel button. newInstance stores both strings in the arguments Bundle. onCreateDialog
 * then shows an AlertDialog built from a layout, applies the rounded background through
 * DialogHelper, and binds the texts and click listeners. Cancel dismisses the dialog and then
 * calls its listener, while subscribe only calls its listener and leaves the dialog open. onResume
 * ignores the first resume and calls the resume listener on every later one.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;

import app.util.DialogHelper;

public final class ConfirmDialog extends AppCompatDialogFragment {
   public static final ConfirmDialog.Companion Companion = new ConfirmDialog.Companion((DefaultConstructorMarker)null);
   /**
    * True until the first onResume, so the initial display is not reported to the resume listener.
    */
   private boolean firstResume = true;
   private Function0 onCancelListener;
   private Function0 onResumeListener;
   private Function0 onSubscribeListener;

   /**
    * Called only after the dialog has been shown in onCreateDialog, when the inflated layout views
    * can be found on it.
    */
   private final void bindDialogViews(Dialog dialog) {
      ((TextView)dialog.findViewById(R.id.dialog_pro_tips_title)).setText(this.getTitle());
      ((TextView)dialog.findViewById(R.id.dialog_pro_tips_content)).setText(this.getContent());
      ConfirmDialog self = this;
      dialog.findViewById(R.id.dialog_pro_tips_sub).setOnClickListener(view -> onSubscribeClicked(self, view));
      dialog.findViewById(R.id.dialog_pro_tips_cancel).setOnClickListener(view -> onCancelClicked(self, view));
   }

   /**
    * Does not dismiss the dialog. Closing it is left to the listener, if one is set.
    */
   private static final void onSubscribeClicked(ConfirmDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      Function0 listener = dialog.onSubscribeListener;
      if (listener != null) {
         listener.invoke();
      }

   }

   private static final void onCancelClicked(ConfirmDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      // Using dismissAllowingStateLoss lets cancel work even after the host state has been saved.
      // The listener runs after the dismiss is requested.
      dialog.dismissAllowingStateLoss();
      Function0 listener = dialog.onCancelListener;
      if (listener != null) {
         listener.invoke();
      }

   }

   /**
    * Returns an empty string when there are no arguments or the k_content key is missing.
    */
   public final String getContent() {
      Bundle arguments = this.getArguments();
      String content;
      if (arguments != null) {
         content = arguments.getString("k_content");
      } else {
         content = null;
      }

      if (content == null) {
         content = "";
      }

      return content;
   }

   /**
    * Same fallback as getContent, but for the k_title key.
    */
   public final String getTitle() {
      Bundle arguments = this.getArguments();
      String title;
      if (arguments != null) {
         title = arguments.getString("k_title");
      } else {
         title = null;
      }

      if (title == null) {
         title = "";
      }

      return title;
   }

   public final void setOnCancelListener(Function0 listener) {
      this.onCancelListener = listener;
   }

   public final void setOnResumeListener(Function0 listener) {
      this.onResumeListener = listener;
   }

   public final void setOnSubscribeListener(Function0 listener) {
      this.onSubscribeListener = listener;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The builder's show() both creates and displays the dialog, so the views exist before
      // bindDialogViews runs. Back presses and outside touches do not close it.
      Dialog dialog = (new AlertDialog.Builder(this.getActivity(), R.style.AppThemeOverlay_Dialog_Alert)).setView(R.layout.dialog_pro_tips_layout).setCancelable(false).show();
      // The fragment is made non-cancelable as well, matching the dialog itself.
      this.setCancelable(false);
      DialogHelper helper = DialogHelper.INSTANCE;
      Intrinsics.checkNotNull(dialog);
      FragmentActivity activity = this.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
      helper.applyRoundedBackground(dialog, activity);
      this.bindDialogViews(dialog);
      return dialog;
   }

   // The first resume is the initial show; later ones notify the listener.
   @Override
   public void onResume() {
      super.onResume();
      if (this.firstResume) {
         this.firstResume = false;
      } else {
         Function0 listener = this.onResumeListener;
         if (listener != null) {
            listener.invoke();
         }
      }

   }

   /** Static form of Companion.newInstance, for Kotlin callers. */
   public static ConfirmDialog newInstance(String title, String content) {
      return Companion.newInstance(title, content);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Both strings must be non-null. They are read back later through getTitle and getContent.
       */
      public final ConfirmDialog newInstance(String title, String content) {
         Intrinsics.checkNotNullParameter(title, "title");
         Intrinsics.checkNotNullParameter(content, "content");
         ConfirmDialog dialog = new ConfirmDialog();
         Bundle arguments = new Bundle();
         arguments.putString("k_title", title);
         arguments.putString("k_content", content);
         dialog.setArguments(arguments);
         return dialog;
      }
   }
}
