package com.jalvaza.sdk.widget.title;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar used at the top of the SDK dialogs (id tbl_account_layout in their layouts).
 * Its children are built in code: a left image, a centred title, a right text and a right image,
 * and a line along the bottom edge. Everything is configured through the setters below.
 */
public class TitleBarLayout extends RelativeLayout {

    private static final int DEFAULT_TITLE_COLOR = 0xFF2E2E2E;
    private static final int DEFAULT_RIGHT_TEXT_COLOR = 0xFF858585;

    private ImageView mLeftImage;
    private TextView mTitleView;
    private ImageView mRightImage;
    private TextView mRightTextView;
    private View mBottomLine;

    /**
     * When true, a tap on the left image with no left listener set acts as the back key of the
     * hosting Activity.
     */
    private boolean mIsLeftBackView = true;
    private View.OnClickListener mLeftClickListener;

    public TitleBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setMinimumHeight(dp(45));
        int padding = dp(12);

        mLeftImage = new ImageView(context);
        // Ids are needed because the right text's LEFT_OF rule refers to the right image by id.
        mLeftImage.setId(View.generateViewId());
        mLeftImage.setAdjustViewBounds(true);
        mLeftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mLeftImage.setPadding(padding, 0, padding, 0);
        mLeftImage.setVisibility(GONE);
        // A left listener, when set, always wins over the back behaviour.
        mLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                } else if (mIsLeftBackView && getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftImage, leftParams);

        mRightImage = new ImageView(context);
        mRightImage.setId(View.generateViewId());
        mRightImage.setAdjustViewBounds(true);
        mRightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRightImage.setPadding(padding, 0, padding, 0);
        mRightImage.setVisibility(GONE);
        LayoutParams rightImageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightImageParams.addRule(ALIGN_PARENT_RIGHT);
        rightImageParams.addRule(CENTER_VERTICAL);
        addView(mRightImage, rightImageParams);

        mRightTextView = new TextView(context);
        mRightTextView.setId(View.generateViewId());
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setSingleLine(true);
        mRightTextView.setPadding(padding, 0, padding, 0);
        mRightTextView.setTextColor(DEFAULT_RIGHT_TEXT_COLOR);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightTextView.setVisibility(GONE);
        LayoutParams rightTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The right text sits left of the right image. With alignWithParent, a GONE right image
        // lets the text align to the parent's right edge instead.
        rightTextParams.addRule(LEFT_OF, mRightImage.getId());
        rightTextParams.alignWithParent = true;
        rightTextParams.addRule(CENTER_VERTICAL);
        addView(mRightTextView, rightTextParams);

        mTitleView = new TextView(context);
        mTitleView.setId(View.generateViewId());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextColor(DEFAULT_TITLE_COLOR);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred over the whole bar, not between the side views.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        mBottomLine = new View(context);
        mBottomLine.setVisibility(GONE);
        // The line is 1 px until setBottomLineStyle changes it, and it stays hidden until then.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, lineParams);
    }

    /**
     * Sets the title text; null or empty leaves an empty title.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Title text size in sp.
     */
    public void setTitleSize(int sizeSp) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Title text colour (a colour value, not a resource id).
     */
    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * Background colour of the whole bar (a colour value, not a resource id).
     */
    public void setTitleLayoutBackground(int color) {
        setBackgroundColor(color);
    }

    /**
     * With true, a left tap without a left listener calls the Activity's onBackPressed; with false
     * the left image only reports to the listener set by {@link #setLeftClickListener}.
     */
    public void setIsLeftBackView(boolean isBackView) {
        mIsLeftBackView = isBackView;
    }

    /**
     * Shows the drawable resource on the left; 0 hides the left image.
     */
    public void setLeftImage(int resId) {
        setImage(mLeftImage, resId);
    }

    /**
     * Width of the left image in px; the height follows the drawable's aspect ratio.
     */
    public void setLeftImageIconSize(int sizePx) {
        setIconSize(mLeftImage, sizePx);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    /**
     * Shows the drawable resource on the right; 0 hides the right image.
     */
    public void setRightImage(int resId) {
        setImage(mRightImage, resId);
    }

    /**
     * Width of the right image in px; the height follows the drawable's aspect ratio.
     */
    public void setRightImageIconSize(int sizePx) {
        setIconSize(mRightImage, sizePx);
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        mRightImage.setOnClickListener(listener);
    }

    /**
     * Shows the text on the right; null or empty hides it.
     */
    public void setRightText(String text) {
        mRightTextView.setText(text);
        mRightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Shows the text on the right in the given colour value; null or empty hides it.
     */
    public void setRightText(String text, int color) {
        // The colour is set first, then the text and its visibility.
        setRightTextColor(color);
        setRightText(text);
    }

    public void setRightTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    /**
     * Right text size in px (callers pass dimension values read with getDimension).
     */
    public void setRightTextSize(int sizePx) {
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }

    /**
     * Shows or hides the line along the bottom edge, with its height in px and its colour value.
     */
    public void setBottomLineStyle(boolean show, int heightPx, int color) {
        ViewGroup.LayoutParams params = mBottomLine.getLayoutParams();
        // Params are never null here because init() added the line with its own params.
        params.height = heightPx;
        mBottomLine.setLayoutParams(params);
        mBottomLine.setBackgroundColor(color);
        // A height of 0 or less hides the line even when show is true.
        mBottomLine.setVisibility(show && heightPx > 0 ? VISIBLE : GONE);
    }

    private void setImage(ImageView view, int resId) {
        // A resource id of 0 clears the drawable as well as hiding the view.
        if (resId == 0) {
            view.setImageDrawable(null);
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    private void setIconSize(ImageView view, int sizePx) {
        // Only the width changes. The height stays WRAP_CONTENT, and adjustViewBounds derives it
        // from the drawable's aspect ratio.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The padding sits around the icon, so the view is wider than the icon by it.
        params.width = sizePx + view.getPaddingLeft() + view.getPaddingRight();
        // Worked example: a 24 px icon with 12 dp padding at density 3 (36 px on each side) gives
        // a width of 96 px.
        view.setLayoutParams(params);
    }
}
