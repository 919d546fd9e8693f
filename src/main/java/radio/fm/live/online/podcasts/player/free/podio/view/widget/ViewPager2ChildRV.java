/*
 * Keeps an enclosing ViewPager2 from swiping while a touch gesture runs inside this list. On a
 * down event it walks up the parents to the nearest ViewPager2 and turns off its user input. An up
 * or cancel event turns it back on. The event then goes through normal dispatch.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPager2ChildRV extends RecyclerView {

    public ViewPager2ChildRV(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops at the first ViewPager2 found, or silently at the top of the hierarchy when there is
     * none.
     */
    private void setPagerInputEnabled(ViewParent vp, boolean enabled) {
        if (vp == null) {
            return;
        }
        if (vp instanceof ViewPager2) {
            ((ViewPager2) vp).setUserInputEnabled(enabled);

        } else {
            setPagerInputEnabled(vp.getParent(), enabled);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setPagerInputEnabled(getParent(), false);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setPagerInputEnabled(getParent(), true);
                break;
            }
        }

        return super.dispatchTouchEvent(e);
    }
}
