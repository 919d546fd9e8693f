/*
 * A plain AlertDialog that shows the loading layout, centered, over a background color taken from
 * resources. Its owner closes it through dismiss once a request finishes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class LoadingDialog extends AlertDialog {
  public LoadingDialog(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
  }
  
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_loading);
    Window window = getWindow();
    // 17 is Gravity.CENTER, which centers the window on both axes.
    if (window != null)
      window.setGravity(17); 
    window = getWindow();
    if (window != null) {
      Context context = getContext();
      window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparentStatus)));
    } 
    // Touches outside no longer close it, but the back key can still cancel it because
    // setCancelable stays at its default.
    setCanceledOnTouchOutside(false);
  }
  
  @Override
  public void dismiss() {
    super.dismiss();
  }
}
