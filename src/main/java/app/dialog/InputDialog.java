/*
 * Shows an AlertDialog holding one text field and passes the typed text to a callback when the
 * confirm button is pressed. The field can be prefilled and can be given a hint. Closing the
 * dialog in any other way, such as with the back button, never calls the callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import radio.fm.live.online.podcasts.player.free.podio.R;

public class InputDialog {
   /**
    * The callback receives the text as a String typed as Object. It is an empty string when
    * nothing was typed.
    */
   private static void onInputConfirmed(Callback2 callback, EditText input, DialogInterface dialog, int which) {
      callback.onResult(input.getText().toString());
   }

   public void showInputDialog(Activity activity, int messageRes, int hintRes, Callback2 callback) {
      // A null text leaves the field empty.
      this.showInputDialogWithText(activity, (String)null, messageRes, hintRes, callback);
   }

   // hintRes of -1 leaves the field without a hint
   public void showInputDialogWithText(Activity activity, String text, int messageRes, int hintRes, final Callback2 callback) {
      // With no activity, no dialog is shown and the callback is never called.
      if (activity == null) {
         return;
      }

      LayoutInflater inflater = LayoutInflater.from(activity);
      View content = inflater.inflate(R.layout.dialog_simple_edittext, null);
      final EditText input = content.findViewById(R.id.et_title);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setView(content).setMessage(messageRes);
      if (hintRes != -1) {
         input.setHint(hintRes);
      }

      if (text != null) {
         input.setText(text);
      }

      builder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> onInputConfirmed(callback, input, dialog, which)).show();
   }

   public interface Callback2 {
      void onResult(Object result);
   }
}
