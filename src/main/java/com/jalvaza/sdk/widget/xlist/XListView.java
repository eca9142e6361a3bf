package com.jalvaza.sdk.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more.
 * <p>
 * A header row always sits at position 0 (so item positions start at 1); pulling it down past its
 * height and releasing calls {@link IXListViewListener#onRefresh()}. A footer row
 * ({@link XListViewFooter}) sits at the end; tapping it, or scrolling to the end of the list, calls
 * {@link IXListViewListener#onLoadMore()} while load-more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Pull distance is divided by this, so the header follows the finger more slowly. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Optional. With no listener, refresh and load-more still change the header and footer states,
     * and nothing is called back.
     */
    private IXListViewListener mListViewListener;

    private RefreshHeader mHeaderView;
    /**
     * 50 dp in pixels, for example 100 px at density 2.0. Pulling past it arms a refresh, and a
     * refreshing header is held at this height.
     */
    private int mHeaderRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    /**
     * -1 means no gesture is in progress. The first event seeds it, so a MOVE that arrives without
     * a DOWN gives a delta of 0, not a jump.
     */
    private float mLastY = -1;
    /**
     * Last state given to onScrollStateChanged. onScroll reads it to tell a finger drag from a
     * fling.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // This list is the only scroll listener. A later setOnScrollListener call replaces it, and
        // scrolling to the end then stops loading more.
        super.setOnScrollListener(this);
        mHeaderRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        mHeaderView = new RefreshHeader(context);
        // Not selectable, so the header takes no item clicks. It still holds position 0, so the
        // first adapter row is position 1.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        // Built hidden. Only setPullLoadEnable(..., true) shows its content.
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it is always the last row.
        if (!mIsFooterReady) {
            // The flag keeps later setAdapter calls from adding a second footer.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Turns pull-to-refresh on or off; turning it off also folds the header away.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // While a refresh runs, the header keeps its height; stopRefresh folds it afterwards.
        if (!enable && !mPullRefreshing) {
            mHeaderView.setVisibleHeight(0);
        }
    }

    /**
     * @param enable     whether tapping the footer or scrolling to the end starts a load
     * @param showFooter whether the footer row is shown (it can stay visible with loading off,
     *                   e.g. to show the "no more data" hint)
     */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        mEnablePullLoad = enable;
        if (showFooter) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    /**
     * Ends a refresh: folds the header away.
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setState(RefreshHeader.STATE_NORMAL);
        mHeaderView.setVisibleHeight(0);
    }

    /**
     * Shows the header in its refreshing state without calling onRefresh; {@link #stopRefresh()}
     * ends it.
     */
    public void pullRefreshing() {
        mPullRefreshing = true;
        mHeaderView.setState(RefreshHeader.STATE_REFRESHING);
        mHeaderView.setVisibleHeight(mHeaderRefreshHeight);
    }

    /**
     * Ends a load: the footer goes back to its idle hint unless {@link #noMoreData()} was called.
     */
    public void stopLoadMore() {
        mPullLoading = false;
        // STATE_NO_MORE outlives stopLoadMore, so a late stopLoadMore after noMoreData keeps the
        // end hint.
        if (mFooterView.getState() != XListViewFooter.STATE_NO_MORE) {
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Marks the end of the data: the footer says so and no load starts until its state is reset
     * with {@code getmFooterView().setState(XListViewFooter.STATE_NORMAL)}.
     */
    public void noMoreData() {
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NO_MORE);
    }

    public XListViewFooter getmFooterView() {
        return mFooterView;
    }

    private void startLoadMore() {
        // The footer tap and the idle-at-end scroll both come here. mPullLoading drops a second
        // trigger while a load runs, and no load starts during a refresh, with hidden footer
        // content, or after noMoreData.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || !mFooterView.isContentVisible()
                || mFooterView.getState() == XListViewFooter.STATE_NO_MORE) {
            return;
        }
        // Flag and LOADING state are set before the callback. A stopLoadMore or noMoreData called
        // synchronously inside onLoadMore therefore has the last word.
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        // Same order as startLoadMore, so a stopRefresh inside onRefresh wins.
        mPullRefreshing = true;
        mHeaderView.setState(RefreshHeader.STATE_REFRESHING);
        mHeaderView.setVisibleHeight(mHeaderRefreshHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private boolean isAtEnd() {
        // getCount includes the header and footer rows, so the end is the footer's position. For
        // example, 10 items give a count of 12, and the end is reached when the last visible
        // position is 11.
        return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // Damped and never negative. For example, a 90 px pull from a folded header
                    // gives 50 px.
                    int height = Math.max(0, (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO));
                    mHeaderView.setVisibleHeight(height);
                    // Only strictly above the threshold is READY; exactly 50 dp stays NORMAL.
                    mHeaderView.setState(height > mHeaderRefreshHeight
                            ? RefreshHeader.STATE_READY : RefreshHeader.STATE_NORMAL);
                    // Keeps the list pinned at the top while the header grows, so the pull shows
                    // the header instead of scrolling rows.
                    setSelection(0);
                }
                break;
            default:
                // Every other action, including CANCEL, ends the gesture. Only an UP past the
                // threshold refreshes; anything else folds the header.
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
                    // Checked again because refresh may have been turned off during the pull.
                    if (mEnablePullRefresh && ev.getAction() == MotionEvent.ACTION_UP
                            && mHeaderView.getVisibleHeight() > mHeaderRefreshHeight) {
                        startRefresh();
                    } else {
                        mHeaderView.setState(RefreshHeader.STATE_NORMAL);
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                break;
        }
        // The list always gets the event too, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int previous = mScrollState;
        mScrollState = scrollState;
        // Only a scroll made by the user loads more, not the first layout of a short list.
        if (scrollState == SCROLL_STATE_IDLE && previous != SCROLL_STATE_IDLE) {
            if (isAtEnd()) {
                startLoadMore();
            } else if (mFooterView.getState() == XListViewFooter.STATE_READY) {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only while the finger drags. READY is just a hint; the load itself starts when scrolling
        // goes idle at the end.
        if (mScrollState == SCROLL_STATE_TOUCH_SCROLL && mEnablePullLoad && !mPullLoading
                && mFooterView.isContentVisible()) {
            int state = mFooterView.getState();
            // Counts include the header and footer. For example, first 5 plus 8 visible with a
            // total of 13 is the end.
            boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            if (atEnd && state == XListViewFooter.STATE_NORMAL) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else if (!atEnd && state == XListViewFooter.STATE_READY) {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
    }

    /**
     * Callbacks of the list: a pull-to-refresh and a load of the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The pull-to-refresh row at position 0; its visible height follows the pull.
     */
    private static class RefreshHeader extends LinearLayout {
        /**
         * These states only change the hint text.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout mContainer;
        private final TextView mHintView;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM);
            mContainer = new LinearLayout(context);
            mContainer.setGravity(Gravity.CENTER);
            mHintView = new TextView(context);
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mHintView.setTextColor(0xFF989898);
            mContainer.addView(mHintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Starts folded at height 0. The visible height is this container's layout height, not
            // the row's.
            addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            if (state == STATE_READY) {
                mHintView.setText("松开刷新数据");
            } else if (state == STATE_REFRESHING) {
                mHintView.setText("正在刷新...");
            } else {
                mHintView.setText("下拉刷新");
            }
        }

        void setVisibleHeight(int height) {
            LayoutParams params = (LayoutParams) mContainer.getLayoutParams();
            // Negative heights are clamped, so callers may pass any delta result.
            params.height = Math.max(0, height);
            mContainer.setLayoutParams(params);
        }

        int getVisibleHeight() {
            // Reads the layout params, not the measured size, so it gives the last value set even
            // before layout.
            return mContainer.getLayoutParams().height;
        }
    }
}
