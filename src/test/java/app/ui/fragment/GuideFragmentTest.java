/*
 * Adds the guide page for index 1 to a plain FragmentActivity and compares its bound title and
 * description with the second guide strings.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A guide page, built through BaseGuideFragment, shows the title and text of its page index. */
@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    @Test
    public void secondGuidePageShowsItsTitleAndText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Index 1 is the second page, so the strings ending in _two are expected.
        GuideFragment page = GuideFragment.factory.newInstance(1);
        // commitNow attaches the fragment and builds its view at once; idling the main looper then
        // runs anything the page posts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(radio.fm.live.online.podcasts.player.free.podio.R.string.guide_title_two),
                page.getBinding().titleText.getText().toString());
        assertEquals(activity.getString(radio.fm.live.online.podcasts.player.free.podio.R.string.guide_des_two),
                page.getBinding().descText.getText().toString());
    }
}
