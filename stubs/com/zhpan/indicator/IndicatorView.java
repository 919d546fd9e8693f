// Stand-in for zhpan ViewPagerIndicator's com.zhpan.indicator.IndicatorView (JitPack only, not served):
// a small working dot indicator with the members the app calls.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Unlike the library, style and slide mode are ignored: every page gets a rounded bar, with the
 * current one wider if set. There is no motion between pages, since only onPageSelected moves the
 * highlight and scroll offsets are never read.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0x8C6C6D72;
    private int checkedColor = 0x8C18171C;
    private float normalWidth = 8f;
    private float checkedWidth = 8f;
    private float sliderHeight = 8f;
    private float sliderGap = 8f;
    private int pageSize;
    private int currentPosition;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        return this;
    }

    public IndicatorView setSlideMode(int slideMode) {
        return this;
    }

    public IndicatorView setSliderColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.checkedColor = selectedColor;
        invalidate();
        return this;
    }

    public IndicatorView setSliderWidth(float normalSliderWidth, float selectedSliderWidth) {
        this.normalWidth = normalSliderWidth;
        this.checkedWidth = selectedSliderWidth;
        requestLayout();
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        requestLayout();
        return this;
    }

    public IndicatorView setSliderGap(float sliderGap) {
        this.sliderGap = sliderGap;
        requestLayout();
        return this;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    public void setupWithViewPager(ViewPager2 viewPager2) {
        RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        setPageSize(adapter == null ? 0 : adapter.getItemCount());
        currentPosition = viewPager2.getCurrentItem();
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                IndicatorView.this.onPageSelected(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize <= 0 ? 0
                : (int) (checkedWidth + (pageSize - 1) * normalWidth + (pageSize - 1) * sliderGap);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) sliderHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0f;
        for (int i = 0; i < pageSize; i++) {
            float w = i == currentPosition ? checkedWidth : normalWidth;
            paint.setColor(i == currentPosition ? checkedColor : normalColor);
            canvas.drawRoundRect(new RectF(left, 0f, left + w, sliderHeight), sliderHeight / 2, sliderHeight / 2, paint);
            left += w + sliderGap;
        }
    }
}
