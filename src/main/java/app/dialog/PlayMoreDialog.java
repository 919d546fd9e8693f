/*
 * Bottom sheet that lists fixed report reasons for an item and reports the reason the user taps.
 * createContentView inflates the binding, and bindViews fills the reason container and wires the
 * close button. A tap goes through submitReason to submitReport, which shows a loading dialog and
 * observes the LiveData from ServiceReporter. ReportResultHandler then hides the loader, shows a
 * toast and dismisses the sheet. setItemId should be called before a reason is tapped; otherwise
 * the empty itemId is sent.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.core.ServiceReporter;

import app.databinding.PlayMoreBinding;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

public final class PlayMoreDialog extends BaseBottomSheet<BaseViewModel> {
   /**
    * Assigned in createContentView. getBinding throws if it is used before then.
    */
   public PlayMoreBinding binding;
   private String itemId = "";
   /**
    * Resolved from app resources when the sheet is built. Their order fixes the codes sent, so the
    * third reason is reported as "2".
    */
   private final String[] reasons = new String[]{RadioApp.getApp().getString(R.string.notPlay), RadioApp.getApp().getString(R.string.content_not_right), RadioApp.getApp().getString(R.string.update_late), RadioApp.getApp().getString(R.string.not_like), RadioApp.getApp().getString(R.string.others)};

   private final View createReasonView(final String reason) {
      // Returns null while detached. populateReasons skips null rows.
      if (this.getActivity() == null) {
         return null;
      } else {
         // The container is passed so the row gets its layout params, but it is not attached here;
         // populateReasons adds it.
         View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_report_content, this.getBinding().reasonContainer, false);
         ((AppCompatTextView)view.findViewById(R.id.report_text)).setText(reason);
         PlayMoreDialog dialog = this;
         view.setOnClickListener(clicked -> onReasonClicked(dialog, reason, clicked));
         return view;
      }
   }

   private static final void onReasonClicked(PlayMoreDialog dialog, String reason, View view) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      Intrinsics.checkNotNullParameter(reason, "$s");
      dialog.submitReason(reason);
   }

   private static final void onCloseClicked(PlayMoreDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      dialog.dismiss();
   }

   private final void populateReasons() {
      // The container is cleared first so that a second bind does not duplicate the rows.
      this.getBinding().reasonContainer.removeAllViews();
      String[] all = this.reasons;
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         String reason = all[i];
         Intrinsics.checkNotNull(reason);
         View view = this.createReasonView(reason);
         if (view != null) {
            this.getBinding().reasonContainer.addView(view);
         }
      }

   }

   // reports the position of the chosen reason, falling back to the first one
   private final void submitReason(String reason) {
      // Matches by string equality, so if two reasons have the same text, the first position is
      // used. A string that is not found is sent as "0".
      int position = ArraysKt.indexOf(this.reasons, (Object)reason);
      String reasonCode;
      if (position < 0) {
         reasonCode = "0";
      } else {
         reasonCode = String.valueOf(position);
      }

      this.submitReport(reasonCode);
   }

   private final void submitReport(String reasonCode) {
      // With no activity, nothing is shown and nothing is reported.
      FragmentActivity activity = this.getActivity();
      if (activity != null) {
         LoadingDialog loadingDialog = new LoadingDialog(activity);
         loadingDialog.show();
         LiveData result = ServiceReporter.INSTANCE.reportMediaPodcast(this.itemId, reasonCode);
         ReportResultHandler handler = new ReportResultHandler(loadingDialog, this);
         // Observed with the sheet as the lifecycle owner, so the handler runs only while the
         // sheet is at least started, and observation ends when the sheet is destroyed.
         result.observe(this, new LiveDataObserver(handler));
      }

   }

   @Override
   protected void bindViews(View view, Bundle savedInstanceState) {
      this.populateReasons();
      PlayMoreDialog dialog = this;
      this.getBinding().closeButton.setOnClickListener(clicked -> onCloseClicked(dialog, clicked));
   }

   @Override
   protected View createContentView() {
      PlayMoreBinding inflated = PlayMoreBinding.inflate(LayoutInflater.from(this.getActivity()));
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
      this.setBinding(inflated);
      ConstraintLayout root = this.getBinding().getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
      return (View)root;
   }

   public final PlayMoreBinding getBinding() {
      PlayMoreBinding current = this.binding;
      if (current != null) {
         return current;
      } else {
         // This throws, so the null return below is never reached.
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         return null;
      }
   }

   @Override
   protected void initialize() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Style 0 is STYLE_NORMAL. setStyle must be called before the dialog is created, which is
      // why it is placed in onCreate.
      this.setStyle(0, R.style.PlayMoreBottomSheet);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onAfterCreateView() {
   }

   public final void setBinding(PlayMoreBinding binding) {
      Intrinsics.checkNotNullParameter(binding, "<set-?>");
      this.binding = binding;
   }

   public final void setItemId(String itemId) {
      Intrinsics.checkNotNullParameter(itemId, "<set-?>");
      this.itemId = itemId;
   }
}
