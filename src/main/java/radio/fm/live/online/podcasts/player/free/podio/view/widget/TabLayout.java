/*
 * Turns a ViewPager2 into a row of icon tabs and keeps the two in step. setupWithViewPager
 * inflates one ImageView per adapter page. It takes the icon and title resources from the adapter
 * through TabProvider and tags each view with its page index. Clicks and page changes both go
 * through selectTab, which moves the selected state and jumps the pager. A long click shows the
 * tab's title in a small popup.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import radio.fm.live.online.podcasts.player.free.podio.R;

public class TabLayout extends LinearLayoutCompat implements View.OnClickListener, View.OnLongClickListener {
    private PopupWindow popup;
    private int selectedIndex;
    private ViewPager2 viewPager;

    /**
     * Ignores a repeat of the current index. Otherwise it selects the new child, clears the old
     * one and switches the page without smooth scrolling.
     */
    private void selectTab(int index) {
        if (selectedIndex != index) {
            getChildAt(index).setSelected(true);
            getChildAt(selectedIndex).setSelected(false);

            viewPager.setCurrentItem(index, false);

            selectedIndex = index;
        }
    }

    public void setupWithViewPager(ViewPager2 pager) {
        // The adapter must be a FragmentStateAdapter or null, or the cast throws. Nothing is set
        // up unless the adapter also implements TabProvider.
        RecyclerView.Adapter adapter = (FragmentStateAdapter) pager.getAdapter();
        if (adapter instanceof TabProvider) {
            TabProvider tabProvider = (TabProvider) adapter;
            viewPager = pager;

            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });

            // Old tabs are removed first. With zero pages the row stays empty and selectedIndex
            // keeps its previous value.
            removeAllViews();

            int count = adapter.getItemCount();
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count; i++) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.tab_item_home, this, false);
                imageView.setContentDescription(context.getString(tabProvider.getTabTitleRes(i)));
                imageView.setImageResource(tabProvider.getTabIconRes(i));
                imageView.setTag(i);
                imageView.setOnClickListener(this);
                imageView.setOnLongClickListener(this);

                addView(imageView);
            }

            // The first tab starts selected without moving the pager.
            selectedIndex = 0;
            getChildAt(0).setSelected(true);
        }
    }

    public void onClick(View v) {
        selectTab((int) v.getTag());
    }

    /**
     * The popup is created once and reused, and its text is the tab's content description (its
     * title). Returns true even when there is no text, so the long press is always consumed.
     */
    public boolean onLongClick(View v) {
        CharSequence text = v.getContentDescription();
        if (!TextUtils.isEmpty(text)) {
            if (popup == null) {
                popup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setFocusable(true);
                popup.setOutsideTouchable(true);
                TextView textView = new TextView(getContext());
                popup.setContentView(textView);
            }
            ((TextView) popup.getContentView()).setText(text);

            PopupWindowCompat.showAsDropDown(popup, v, 0, 0, Gravity.START | Gravity.TOP);
        }

        return true;
    }

    public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TabProvider {
        int getTabIconRes(int index);
        int getTabTitleRes(int index);
    }
}
