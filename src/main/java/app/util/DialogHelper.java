/*
 * Styles and shows Material dialogs. applyRoundedBackground gives an existing dialog's window a
 * white, rounded, elevated background and a width just under the screen width. showMessageDialog
 * builds a message dialog whose cancel and confirm buttons route to the private click handlers.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    /**
     * Call this once the dialog has a window; if getWindow returns null, the drawable is built but
     * nothing is applied.
     */
    public final void applyRoundedBackground(Dialog dialog, Activity activity) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(activity, "activity");
        MaterialShapeDrawable drawable = new MaterialShapeDrawable();
        float cornerRadius = activity.getResources().getDimension(R.dimen.dialog_corner_radius);
        // Corner family 0 is Material's rounded family, so all four corners are rounded by the
        // dialog_corner_radius dimension.
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel.Builder().setAllCorners(0, cornerRadius).build();
        Intrinsics.checkNotNullExpressionValue(shapeAppearanceModel, "build(...)");
        drawable.setFillColor(ContextCompat.getColorStateList(activity, R.color.white));
        drawable.setShapeAppearanceModel(shapeAppearanceModel);
        // The elevation overlay is set up from the activity's theme before the elevation is
        // applied, so setElevation can tint the surface.
        drawable.initializeElevationOverlay(activity);
        drawable.setElevation(activity.getResources().getDimension(R.dimen.dialog_elevation));
        Window it = dialog.getWindow();
        if (it != null) {
            Window window = it;
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width leaves 40 dp in total beside the dialog. For example, if dpToPx returns
            // 120 for 40 dp, a 1080 px wide screen gives a 960 px dialog.
            attributes.width = DisplayUtils.getScreenWidth(activity) - ActivityUtils.dpToPx(activity, 40.0f);
            window.setAttributes(attributes);
            window.setBackgroundDrawable(drawable);
        }
    }

    public final void showMessageDialog(Context context, int msgId, Function0 onsure) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onsure, "onsure");
        AlertDialog dialog = new MaterialAlertDialogBuilder(context).setMessage(msgId).create();
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so cancel takes the
        // negative slot and confirm the positive one.
        dialog.setButton(-2, ContextCompat.getString(context, R.string.dialog_cancel), (dialogInterface, which) -> DialogHelper.onCancelClicked(dialog, dialogInterface, which));

        dialog.setButton(-1, ContextCompat.getString(context, R.string.dialog_confirm), (dialogInterface, which) -> DialogHelper.onConfirmClicked(onsure, dialogInterface, which));

        dialog.show();
    }

    private static final void onCancelClicked(AlertDialog dialog, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }

    /**
     * Only runs onsure; the AlertDialog's own button handling closes the dialog after the click.
     */
    private static final void onConfirmClicked(Function0 onsure, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(onsure, "$onsure");
        onsure.invoke();
    }

    private DialogHelper() {
    }
}
