/*
 * Robolectric tests that build the app's AppActivity and check two pieces inflated through it: the
 * tips dialog's title, text and close button, and a SettingsItemView configured only through
 * attributes. The config uses the plain android.app.Application.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import base.AppActivity;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.SettingsItemView;

/** The tips dialog and a settings row, inflated through the app's base screen and its attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FoundationScreensTest {

    @Test
    public void tipsDialogShowsItsTitleAndTextOverAnAppScreen() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The activity is set up and in the foreground before a dialog is shown over it.
        assertTrue(activity.isInForeground());

        TipsDialogFragment tips = TipsDialogFragment.factory.newInstance("Notifications", "Turn them on");
        tips.show(activity.getSupportFragmentManager(), "tips");
        // Runs the queued main-looper work so the fragment's show transaction commits and the
        // dialog exists.
        ShadowLooper.idleMainLooper();

        Dialog dialog = tips.getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Notifications", ((TextView) dialog.findViewById(R.id.dialog_notify_setting_title)).getText().toString());
        assertEquals("Turn them on", ((TextView) dialog.findViewById(R.id.dialog_notify_setting_content)).getText().toString());

        // Clicking close and idling the looper again must dismiss the dialog.
        dialog.findViewById(R.id.dialog_notify_setting_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void settingsRowReadsTitleAndToggleFromItsAttributes() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The attributes are built in code, so the row reads the same values it would from a
        // layout file.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.settingsTitle, "Keep screen awake")
                .addAttribute(R.attr.settingsViewType, "toggle")
                .addAttribute(R.attr.settingsChecked, "true")
                .build();
        // The "toggle" view type should show the switch, checked per settingsChecked, and hide the
        // value image and description.
        SettingsItemView row = new SettingsItemView(activity, attrs);

        assertEquals("Keep screen awake", row.title.getText().toString());
        View toggle = row.findViewById(R.id.item_switch);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(((android.widget.Checkable) toggle).isChecked());
        assertEquals(View.GONE, row.findViewById(R.id.item_value_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_desc).getVisibility());
    }
}
