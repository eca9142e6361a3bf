package com.jalvaza.sdk.widget.spiritmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Round menu behind the float ball. Zoomed out it is a dot of the zoom-out size; zoomed in it
 * grows (animated) to the zoom-in size, draws a translucent disc and lays its sub-menu children
 * out on a circle. A tap on a sub-menu child goes to the listener set with
 * {@link #setOnSubMenuClickListener}, which reads the child's id.
 */
public class RoundMenu extends ViewGroup {

    private static final long ANIM_DURATION = 300L;

    /** Current (or, while animating, target) zoom state. */
    public ZoomState mZoomState = ZoomState.ZOOM_OUT;

    private final int mZoomInSize;
    private final int mZoomOutSize;
    private final int mSubMenuSize;
    private final int mSubMenuIconSize;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHasPoint = false;

    private OnClickListener mSubMenuClickListener;
    private ValueAnimator mAnimator;

    /**
     * @param zoomInSize      edge of the menu when zoomed in, px
     * @param zoomOutSize     edge of the menu when zoomed out, px
     * @param subMenuSize     space given to each sub-menu on the ring, px
     * @param subMenuIconSize edge of each sub-menu child, px
     */
    public RoundMenu(Context context, int zoomInSize, int zoomOutSize, int subMenuSize, int subMenuIconSize) {
        super(context);
        mZoomInSize = zoomInSize;
        mZoomOutSize = zoomOutSize;
        mSubMenuSize = subMenuSize;
        mSubMenuIconSize = subMenuIconSize;
        mBgPaint.setColor(0x99000000);
        mPointPaint.setColor(0xFFFF3B30);
        // A ViewGroup skips onDraw by default, so without this call neither the disc nor the dot
        // would be drawn.
        setWillNotDraw(false);
    }

    public void setOnSubMenuClickListener(OnClickListener listener) {
        mSubMenuClickListener = listener;
    }

    /**
     * Shows or hides the red "unread" dot on the menu.
     */
    public void setPointBackgroud(boolean hasPoint) {
        mHasPoint = hasPoint;
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // This replaces any click listener the child had before being added, so taps always go
        // through mSubMenuClickListener.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubMenuClickListener != null) {
                    mSubMenuClickListener.onClick(v);
                }
            }
        });
        // A child added while zoomed in shows at once. Otherwise it stays hidden until a zoom-in
        // finishes.
        child.setVisibility(mZoomState == ZoomState.ZOOM_IN ? VISIBLE : GONE);
    }

    /**
     * Zooms in (animated) unless already zoomed in.
     */
    public void zoomIn() {
        if (mZoomState != ZoomState.ZOOM_IN) {
            animateTo(ZoomState.ZOOM_IN, mZoomInSize, null);
        }
    }

    /**
     * Zooms out (animated) unless already zoomed out; the listener hears start, progress and end.
     */
    public void zoomOut(AnimationResultListener listener) {
        if (mZoomState != ZoomState.ZOOM_OUT) {
            animateTo(ZoomState.ZOOM_OUT, mZoomOutSize, listener);
        }
    }

    /**
     * Zooms out at once, without animation or callbacks.
     */
    public void zoomOutWithoutAnim() {
        if (mAnimator != null) {
            // Listeners are dropped before cancel() so the cancelled run's end callback does not
            // re-show sub-menus or notify a listener.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        mZoomState = ZoomState.ZOOM_OUT;
        setSubMenusVisible(false);
        setEdge(mZoomOutSize);
    }

    /**
     * Zooms in when zoomed out, out when zoomed in.
     */
    public void toggleZoom() {
        if (mZoomState == ZoomState.ZOOM_IN) {
            zoomOut(null);
        } else {
            zoomIn();
        }
    }

    private void animateTo(final ZoomState target, int toSize, final AnimationResultListener listener) {
        // As in zoomOutWithoutAnim, the old run's end callback must not fire for a state that is
        // no longer the target.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
        // The state is set at the start, so a repeated zoomIn or zoomOut during the animation is
        // ignored.
        mZoomState = target;
        if (target == ZoomState.ZOOM_OUT) {
            // Sub-menus hide as soon as a zoom-out starts, but they show only when a zoom-in ends.
            setSubMenusVisible(false);
        }
        // The animation starts from the current layout width. With no layout params it starts from
        // the zoom-out size.
        int fromSize = getLayoutParams() != null ? getLayoutParams().width : mZoomOutSize;
        // A negative width is MATCH_PARENT or WRAP_CONTENT, so the laid-out width is used instead.
        if (fromSize < 0) {
            fromSize = getWidth();
        }
        mAnimator = ValueAnimator.ofInt(fromSize, toSize);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setEdge((Integer) animation.getAnimatedValue());
                if (listener != null) {
                    // Elapsed play time is given in ms next to the fixed 300 ms total.
                    listener.onAnimationing((int) animation.getCurrentPlayTime(), (int) ANIM_DURATION,
                            animation.getAnimatedFraction());
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(target);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A null mAnimator means no animation is running.
                mAnimator = null;
                if (target == ZoomState.ZOOM_IN) {
                    setSubMenusVisible(true);
                }
                if (listener != null) {
                    listener.onAnimationEnd(target);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Without layout params the size is left unchanged and the view is only redrawn.
     */
    private void setEdge(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }
        invalidate();
    }

    private void setSubMenusVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The zoom-out size is only a fallback. Under an exact parent spec, such as a px width set
        // by setEdge, resolveSize returns that size.
        int width = resolveSize(mZoomOutSize, widthMeasureSpec);
        int height = resolveSize(mZoomOutSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children are square and never larger than the menu. For example, icon size 60 in a 40 px
        // menu gives 40.
        int childEdge = Math.min(mSubMenuIconSize, Math.min(width, height));
        int spec = MeasureSpec.makeMeasureSpec(childEdge, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        float cx = width / 2f;
        float cy = height / 2f;
        // Sub-menus sit on the ring halfway between the centre and the edge, each in its own slot.
        float radius = Math.max(0, Math.min(width, height) / 2f - Math.min(mSubMenuSize, Math.min(width, height)) / 4f);
        // Worked example: a 300 px edge and subMenuSize 80 give a radius of 150 - 20 = 130.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Slot 0 sits at the top, and the rest follow clockwise at equal angles. With 4
            // children they sit at top, right, bottom and left.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int x = (int) (cx + radius * Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = (int) (cy + radius * Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float edge = Math.min(getWidth(), getHeight());
        // At or below the zoom-out size nothing is drawn, so the red dot shows only while the menu
        // is larger.
        if (edge <= mZoomOutSize) {
            return;
        }
        float radius = edge / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBgPaint);
        if (mHasPoint) {
            // The dot radius is a twentieth of the edge, but at least 4 px. A 300 px edge gives
            // 15.
            float dot = Math.max(4f, edge / 20f);
            // The dot sits on the ring at the upper right (45 degrees).
            float offset = (float) (radius / Math.sqrt(2));
            canvas.drawCircle(getWidth() / 2f + offset, getHeight() / 2f - offset, dot, mPointPaint);
        }
    }

    /**
     * Hears a zoom animation: its start, each frame (elapsed ms, total ms, fraction done) and end.
     */
    public interface AnimationResultListener {
        void onAnimationStart(ZoomState state);

        void onAnimationing(int curTime, int totalTime, float value);

        void onAnimationEnd(ZoomState state);
    }

    /**
     * Whether the menu is zoomed in (open) or out (closed).
     */
    public enum ZoomState {
        ZOOM_IN, ZOOM_OUT
    }
}
