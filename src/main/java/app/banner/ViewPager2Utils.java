/*
 * Replaces the layout manager inside a ViewPager2 with a ScrollDurationManger built around the
 * existing one, so that page scrolls take the given duration. The swap goes through the internal
 * RecyclerView first, then by reflection through private fields of ViewPager2 and of its
 * page-transformer and scroll-event helpers, each of which holds its own layout manager reference.
 */
package app.banner;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.provider.ScrollDurationManger;

import java.lang.reflect.Field;

public abstract class ViewPager2Utils {

    /**
     * <p> 通过反射把 ViewPager2 内部的 LayoutManager 换成 ScrollDurationManger，以修改滑动时长</p>
     */
    public static void setScrollDuration(ViewPager2 viewPager2, int duration) {
        try {
            // The first child of the ViewPager2 is taken to be its internal RecyclerView.
            RecyclerView mRecyclerView = (RecyclerView) viewPager2.getChildAt(0);
            // Over-scroll is turned off before the null check, so this happens even when the
            // method returns early.
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
            // With no layout manager there is nothing to wrap, and no field is touched.
            if (mLayoutManager == null) {
                return;
            }
            ScrollDurationManger scrollDurationManger = new ScrollDurationManger(viewPager2, duration, (LinearLayoutManager) mLayoutManager);
            mRecyclerView.setLayoutManager(scrollDurationManger);
            Field mRecyclerViewField = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            mRecyclerViewField.setAccessible(true);
            // setLayoutManager cleared the old manager's link to the RecyclerView; this restores
            // it, since the old manager is still used by ScrollDurationManger.
            mRecyclerViewField.set(mLayoutManager, mRecyclerView);
            // ViewPager2 and the two helpers below keep their own manager references, and each
            // must point at the new manager or it would still refer to the replaced one.
            Field mPageTransformerAdapter2 = ViewPager2.class.getDeclaredField("mLayoutManager");
            mPageTransformerAdapter2.setAccessible(true);
            mPageTransformerAdapter2.set(viewPager2, scrollDurationManger);
            Field mPageChangeEventDispatcher = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            mPageChangeEventDispatcher.setAccessible(true);
            Object obj = mPageChangeEventDispatcher.get(viewPager2);
            // A null helper keeps its field unchanged.
            if (obj != null) {
                Field mLayoutManager2 = obj.getClass().getDeclaredField("mLayoutManager");
                mLayoutManager2.setAccessible(true);
                mLayoutManager2.set(obj, scrollDurationManger);
            }
            Field mAccessibilityProvider = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            mAccessibilityProvider.setAccessible(true);
            Object obj2 = mAccessibilityProvider.get(viewPager2);
            if (obj2 != null) {
                Field mLayoutManager3 = obj2.getClass().getDeclaredField("mLayoutManager");
                mLayoutManager3.setAccessible(true);
                mLayoutManager3.set(obj2, scrollDurationManger);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }
}
