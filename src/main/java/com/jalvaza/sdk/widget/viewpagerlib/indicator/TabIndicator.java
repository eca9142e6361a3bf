/*
 * Shows one equal-width text tab per title in a horizontal row and keeps it in step with a
 * ViewPager. setTabData builds the tabs and registers a page-change listener. That listener writes
 * the shared mSelected and mOffset fields, and dispatchDraw reads them to place a coloured bar
 * under the current tab, sliding it toward the next tab while a page is dragged. select recolours
 * the tab texts when a page settles. setViewPagerSwitchSpeed separately swaps the pager's scroller
 * by reflection so that smooth page switches take a fixed time.
 */
package com.jalvaza.sdk.widget.viewpagerlib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Row of text tabs bound to a {@link ViewPager}: the tab of the current page is highlighted and a
 * bar under it follows the page while it is dragged. Tapping a tab reports its position to a
 * {@link TabClickListener}.
 */
public class TabIndicator extends LinearLayout {

    private static final int TEXT_DEFAULT_COLOR = 0xFF858585;
    private static final int TEXT_SELECTED_COLOR = 0xFF249DEC;
    private static final int INDICATOR_COLOR = 0xFF249DEC;

    /**
     * Paint for the bar under the selected tab; it is coloured once in init.
     */
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int mTextSizePx;
    /**
     * Index of the tab the bar starts from; during a drag it is the page at the left of the drag.
     */
    private int mSelected = 0;
    /**
     * Fraction of the way (0 to 1) from tab mSelected to the next tab; 0 means the bar sits
     * exactly under mSelected.
     */
    private float mOffset = 0f;

    public TabIndicator(Context context) {
        super(context);
        init();
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Clears the skip-drawing flag that layouts get by default, so this view takes part in
        // drawing.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(INDICATOR_COLOR);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    /**
     * Height of the bar under the selected tab, in px.
     */
    public void setTabIndicatorHeight(int heightPx) {
        mIndicatorHeight = heightPx;
        invalidate();
    }

    /**
     * Text size of the tabs, in px.
     */
    public void setTabIndicatorTextsize(int sizePx) {
        // Kept so that tabs built later by setTabData also get this size, not just the existing
        // ones.
        mTextSizePx = sizePx;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    /**
     * Makes a page switch of the pager (setCurrentItem with smooth scroll) take the given time.
     */
    public void setViewPagerSwitchSpeed(ViewPager viewPager, final int durationMs) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The replacement scroller ignores any duration ViewPager passes and always uses
            // durationMs.
            field.set(viewPager, new Scroller(viewPager.getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }
            });
        } catch (NoSuchFieldException e) {
            // A ViewPager without that field keeps its own speed.
        } catch (IllegalAccessException e) {
            // Same as above.
        }
    }

    /**
     * Builds one tab per title and follows the pager's page changes.
     */
    public void setTabData(final ViewPager viewPager, List<String> titles, final TabClickListener listener) {
        // Old tabs are dropped so repeated calls rebuild the row instead of appending to it.
        removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                // Copied into a final local because the click listener below needs a fixed value
                // per tab.
                final int position = i;
                TextView tab = new TextView(getContext());
                tab.setText(titles.get(i));
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine(true);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(position);
                        }
                    }
                });
                // Width 0 with weight 1 splits the row evenly, e.g. three tabs each get a third.
                addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the bar moves during a drag; text colours change in select once a page is
                // selected.
                mSelected = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Highlights the pager's current page right away, before any page change fires.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        // A reset offset puts the bar wholly under the chosen tab.
        mOffset = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? TEXT_SELECTED_COLOR : TEXT_DEFAULT_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn when there are no tabs or the pager page has no matching tab.
        if (getChildCount() == 0 || mSelected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mSelected);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges linearly toward the next tab; e.g. a tab spanning 0 to 100, next 100 to
        // 200, offset 0.25 gives a bar from 25 to 125.
        if (mOffset > 0 && mSelected + 1 < getChildCount()) {
            View next = getChildAt(mSelected + 1);
            left += (next.getLeft() - tab.getLeft()) * mOffset;
            right += (next.getRight() - tab.getRight()) * mOffset;
        }
        // The bar fills the bottom mIndicatorHeight pixels of the row.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    /**
     * Reports a tap on the tab at the given position.
     */
    public interface TabClickListener {
        void onClick(int position);
    }
}
