package com.jalvaza.sdk.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Load more" row at the end of an {@link XListView}. It shows a hint that depends on its state
 * and a spinner while loading; a hidden footer keeps its place in the list with no height.
 */
public class XListViewFooter extends LinearLayout {

    /** Idle: tap or scroll to the end to load more. */
    public static final int STATE_NORMAL = 0;
    /** The end of the list is reached while the finger is still scrolling. */
    public static final int STATE_READY = 1;
    /** A load is running. */
    public static final int STATE_LOADING = 2;
    /** The last page has been loaded; no further load starts until the state is reset. */
    public static final int STATE_NO_MORE = 3;

    /**
     * Everything is drawn inside this. Hiding it leaves the footer row in the list with no height,
     * so it stays the last row.
     */
    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;
    /**
     * Mirrors the last setState; unknown values are stored as STATE_NORMAL.
     */
    private int mState = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner shows only in STATE_LOADING.
        mProgressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the padding: 12 dp of padding gives 6 dp between the spinner and the hint.
        progressParams.rightMargin = padding / 2;
        mContentView.addView(mProgressBar, progressParams);

        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHintView.setTextColor(0xFF989898);
        mContentView.addView(mHintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    /**
     * Switches the hint and spinner to one of the STATE_* values; unknown values count as
     * {@link #STATE_NORMAL}.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                mHintView.setText("松开加载更多");
                mProgressBar.setVisibility(GONE);
                break;
            case STATE_LOADING:
                mHintView.setText("正在加载...");
                mProgressBar.setVisibility(VISIBLE);
                break;
            case STATE_NO_MORE:
                mHintView.setText("没有更多数据了");
                mProgressBar.setVisibility(GONE);
                break;
            default:
                // Normalized before storing, so getState only ever returns one of the four
                // constants.
                state = STATE_NORMAL;
                mHintView.setText("点击加载更多");
                mProgressBar.setVisibility(GONE);
                break;
        }
        mState = state;
    }

    int getState() {
        return mState;
    }

    /**
     * show and hide change only visibility; the state is kept.
     */
    void show() {
        mContentView.setVisibility(VISIBLE);
    }

    void hide() {
        mContentView.setVisibility(GONE);
    }

    /**
     * XListView starts a load only while this is true.
     */
    boolean isContentVisible() {
        return mContentView.getVisibility() == VISIBLE;
    }
}
