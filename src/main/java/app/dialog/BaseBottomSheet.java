/*
 * Base bottom sheet that can own a view model tied to the fragment lifecycle. In onCreate, the
 * createViewModel hook runs first and initialize runs next. A model stored with setViewModel by
 * then is added as a lifecycle observer, and onDestroy removes it again. onCreateView asks the
 * subclass for its content view, hands it to bindViews, then calls onAfterCreateView. A model
 * stored after onCreate is still returned by getViewModel but is not registered as an observer.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

public abstract class BaseBottomSheet<VM extends BaseViewModel> extends BottomSheetDialogFragment {
   private VM viewModel;

   /**
    * Falls back to the RadioApp singleton while the fragment has no activity, such as before
    * attach or after detach. Both branches assert that the result is non-null.
    */
   protected final Application getApplicationSafe() {
      Activity activity = this.getActivity();
      Application application;
      if (activity == null) {
         application = RadioApp.getApp();
         Intrinsics.checkNotNull(application);
      } else {
         application = activity.getApplication();
         Intrinsics.checkNotNull(application);
      }

      return application;
   }

   protected final VM getViewModel() {
      return this.viewModel;
   }

   protected abstract void bindViews(View view, Bundle savedInstanceState);

   protected abstract View createContentView();

   protected abstract void initialize();

   protected void onAfterCreateView() {
   }

   /** Creates the view model (setViewModel); runs in onCreate before initialize. */
   protected void createViewModel() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // createViewModel must run before the check below, so the model it stores gets lifecycle
      // callbacks. initialize runs in between and may also call setViewModel.
      this.createViewModel();
      this.initialize();
      BaseViewModel model = this.viewModel;
      if (model != null) {
         this.getLifecycle().addObserver(model);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Neither the inflater nor the container is used, because createContentView builds the view
      // itself.
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = this.createContentView();
      // bindViews gets exactly the view that createContentView returned. onAfterCreateView runs
      // only after binding.
      this.bindViews(view, savedInstanceState);
      this.onAfterCreateView();
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      BaseViewModel model = this.viewModel;
      if (model != null) {
         // Registered against the fragment lifecycle in onCreate and removed here when the fragment
         // is destroyed.
         this.getLifecycle().removeObserver(model);
      }

   }

   protected final void setViewModel(VM viewModel) {
      this.viewModel = viewModel;
   }
}
