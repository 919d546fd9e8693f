/*
 * Checks that PageChangeCallback writes the selected page into a shared Kotlin IntRef. A
 * ViewPager2 is given a three-page adapter of blank full-size views, the callback is registered
 * with the ref, and jumping to the last page must leave 2 in the ref's element. Plain Application
 * is set as the Robolectric application, so the test runs without the app's own application class.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Ref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page change in the guide pager reaches the index that the next button reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageChangeCallbackTest {
    @Test
    public void selectedPageUpdatesSharedIndex() {
        ViewPager2 pager = new ViewPager2(ApplicationProvider.getApplicationContext());
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                // Both sides are -1, MATCH_PARENT, since ViewPager2 requires every page to fill
                // the pager.
                v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new RecyclerView.ViewHolder(v) { };
            }
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override
            public int getItemCount() { return 3; }
        });
        Ref.IntRef index = new Ref.IntRef();
        pager.registerOnPageChangeCallback(new PageChangeCallback(index));
        // With smoothScroll off the selection happens at once, so the callback has fired before
        // the assertion.
        pager.setCurrentItem(2, false);
        assertEquals(2, index.element);
    }
}
