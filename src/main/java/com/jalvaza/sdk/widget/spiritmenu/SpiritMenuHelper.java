/*
 * Hosts a SpiritMenu in its own WindowManager window over an Activity and drives it from touches
 * and timed Handler messages. A gesture on the sprite button becomes a drag that moves the window
 * within screen limits, a short tap that opens a MainActivity dialog, or a long press that offers
 * to hide the ball. After a drag or show, autoDock queues MSG_AUTO_DOCK, which slides the window
 * to a screen edge or zooms the menu out. Zoom transitions remove the window, resize and shift
 * mWmParams by mZoomHalf, and add a fresh SpiritMenu with its listeners reattached.
 */
package com.jalvaza.sdk.widget.spiritmenu;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.jalvaza.sdk.controller.FloatBallController;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu.ZoomState;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenu.State;

/**
 * 悬浮精灵帮助类
 */
public class SpiritMenuHelper {
	
	public static final String TAG = "TouchHelper";
	
	/**
	 * cancelAllMsg clears only the dock and delayed zoom-out codes, so position updates already
	 * queued still run.
	 */
	private static final int MSG_UPDATE_SPIRIT = 1;
	private static final int MSG_AUTO_DOCK = 2; // 吸附在两边
	private static final int MSG_AUTO_ZOOM_OUT_DELAY = 3; // 延迟缩小
	
	/**
	 * 自动吸附等待检测时间
	 */
	private static final long AUTO_CHECK_TIME = 1500L;
	/**
	 * 延迟自动缩小的时间
	 */
	private static final long AUTO_ZOOM_OUT_DELAY_TIME = 3000L;
	private VelocityTracker mVelocityTracker; // 监测用户滑动速度

	private Activity mContext;

	/**
	 * WindowManager
	 */
	private WindowManager mWindowManager;
	/**
	 * WindowManager参数
	 */
	private WindowManager.LayoutParams mWmParams;

	/**
	 * 悬浮菜单
	 */
	private SpiritMenu mSpiritMenu;

	/**
	 * 精灵位置
	 */
	private int mSpiritMenuLocationX;
	/**
	 * 精灵位置Y
	 */
	private int mSpiritMenuLocationY;

	/**
	 * Wall-clock ms; actionUp treats the gesture as a tap when the last down is later than the
	 * last drag move.
	 */
	long lastTouchDownTime = -1;
	long lastTouchMoveTime = -1;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, the origin for the drag threshold.
	 */
	private float xy[] = { 0f, 0f };
	/**
	 * 放大尺寸
	 */
	private int mMenuZoomInSize = 400;
	/**
	 * 子菜单尺寸
	 */
	private int mSubMenuSize = 200;
	private int mMenuZoomOutSize = 20;
	private int mSpiritButtonSize = 200;

	/** 自动吸附的间距 */
	private int mAutoDockGap = 50;
	/**
	 * A press released within 300 ms of touch-down is a click; longer presses open the hide
	 * dialog.
	 */
	private static final long CLICK_GAP = 300;

	/**
	 * 按下到移动的距离
	 */
	private final int MOVE_DISTANCE;

	private ValueAnimator mAutoDockAnimation;
	
	private spiritMenuItemClickCallBack mSpiritMenuItemClickCallBack;

	/**
	 * 悬浮菜单相关消息的处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The no-argument Handler runs these messages on the looper of the thread that built the
		// helper.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SPIRIT: {
				if (mWindowManager != null) {
					int x = msg.arg1;
					int y = msg.arg2;
					mWmParams.x = x;
					mWmParams.y = y;
					mWindowManager.updateViewLayout(mSpiritMenu, mWmParams);
				}
			}
				break;
			case MSG_AUTO_DOCK: { // 自动吸附
				final int nowLeft = mWmParams.x;
				final int nowTop = mWmParams.y;
				// A running dock animation is cancelled so two animations never write mWmParams at
				// once.
				if (mAutoDockAnimation != null && mAutoDockAnimation.isRunning()) {
					mAutoDockAnimation.cancel();
				}
				// mAutoDockGap is half the free width. Example: width 1080 and button 135 give
				// (1080 - 135) / 2 = 472, so any left edge up to 472 slides to x = 0.
				if (nowLeft <= mAutoDockGap) {
					mAutoDockAnimation = createAutoDockAnimation(nowLeft, getDockLeftX(), nowTop, nowTop);
					mAutoDockAnimation.start();
				} else if (nowLeft + mMenuZoomInSize + mAutoDockGap > getScreenWidth()) {
					mAutoDockAnimation = createAutoDockAnimation(nowLeft, getDockRightX(), nowTop, nowTop);
					mAutoDockAnimation.start();
				} else {
					mSpiritMenu.zoomOut();
				}
			}
				break;
			case MSG_AUTO_ZOOM_OUT_DELAY: { // 延时缩小
				// Zooms out, then restarts the 1.5 s dock timer.
				mSpiritMenu.zoomOut();
				autoDock();
				break;
			}
			}
		}
	};
	
	/**
	 * Static, so the double-click window is shared by all helpers.
	 */
	private static long lastClickTime;
	private boolean isShowFloat = false;

	/**
	 * 悬浮精灵帮助方法
	 * 
	 * @param activity 悬浮精灵所在的Activity
	 */
	public SpiritMenuHelper(Activity activity) {
		// Order matters: mWindowManager must be set before getScreenWidth, and the sizes before
		// createSpiritMenu. At density 3: sub-menu 240, button 135, zoom-in 480, mZoomHalf (480 -
		// 135) / 2 = 172.
		this.mContext = activity;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mSubMenuSize = dip2px(mContext, 80);
		mMenuZoomOutSize = dip2px(mContext, 1);
		mSpiritButtonSize = dip2px(mContext, 45);
		mMenuZoomInSize = mSubMenuSize * 2;
		mZoomHalf = (mMenuZoomInSize - mSpiritButtonSize) / 2;
		mAutoDockGap = (getScreenWidth() - mSpiritButtonSize) / 2;
		mSpiritMenu = createSpiritMenu();
		initFloating();
		// At density 3 this is 60 px.
		MOVE_DISTANCE = dip2px(mContext, 20);
	}
	
	private SpiritMenu createSpiritMenu() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mSpiritMenu = new SpiritMenu(mContext, mMenuZoomInSize, mMenuZoomOutSize, mSubMenuSize,
				mSpiritButtonSize,this);
		mSpiritMenu.setLayoutParams(params);
		mSpiritMenu.mBtnSpirit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch first cancels pending dock and zoom-out messages, so no timer fires
				// mid-gesture.
				cancelAllMsg();
				return actionTouch(v, event);
			}
		});
		
		return mSpiritMenu;
	}
	

	/**
	 * 创建自动吸附动画
	 */
	private ValueAnimator createAutoDockAnimation(final int fromX, final int toX, final int fromY, final int toY) {
		// Animates 0 to 100 over 300 ms; each frame turns the value into a fraction and moves the
		// window linearly between the two points.
		ValueAnimator anim = ValueAnimator.ofInt(0, 100);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = ((Integer) animation.getAnimatedValue()).intValue() / 100f;// fraction between 0 and 1
				int nowX = fromX + (int) ((toX - fromX) * fraction);
				int nowY = fromY + (int) ((toY - fromY) * fraction);
				mWmParams.x = nowX;
				mWmParams.y = nowY;
				try {
					mWindowManager.updateViewLayout(mSpiritMenu, mWmParams);
					// At the end value a leftward move marks DOCK_LEFT, any other DOCK_RIGHT, and
					// input is re-enabled.
					if (fraction == 1.0f) {
						if (fromX > toX) {
							mSpiritMenu.setState(State.DOCK_LEFT);
							onDockEnd(State.DOCK_LEFT);
						} else {
							mSpiritMenu.setState(State.DOCK_RIGHT);
							onDockEnd(State.DOCK_RIGHT);
						}
						// 恢复悬浮精灵正常状态
						mSpiritMenu.setEnabled(true);
						mSpiritMenu.mBtnSpirit.setEnabled(true);
					} else if (fraction == 0.0f) {
						// On the first frame the menu zooms out and the sprite is disabled so taps
						// cannot interrupt the slide.
						mSpiritMenu.zoomOut();
						// 禁止点击
						mSpiritMenu.setEnabled(false);
						mSpiritMenu.mBtnSpirit.setEnabled(false);
					}
				} catch (IllegalArgumentException e) {
					// updateViewLayout throws this when the view is not attached; the animation
					// stops instead of failing.
					animation.cancel();
				}
			}
		});
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		return anim;
	}

	/**
	 * Per-side gap between zoomed-in and button-sized windows; zoom transitions shift x and y by
	 * it so the centre stays put.
	 */
	private int mZoomHalf;

	/****************************************** 悬浮菜单 *******************************************/

	public boolean actionTouch(View v, MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchDownTime = System.currentTimeMillis();
				xy[0] = event.getRawX();
				xy[1] = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			actionUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging starts only past MOVE_DISTANCE on either axis and only when zoomed out;
			// smaller moves leave lastTouchMoveTime unchanged, so the release still counts as a
			// tap.
			if ( (Math.abs(event.getRawX() - xy[0]) > MOVE_DISTANCE || Math.abs(event.getRawY() - xy[1]) > MOVE_DISTANCE)) {
				if (mSpiritMenu.getZoomState() == ZoomState.ZOOM_OUT) {			//如果当前是缩小状态才拖动
					return actionMove(event);
				}
			}
			break;
		}
		// Returning true keeps the button receiving the rest of the gesture.
		return true;
	}

	/**
	 * 抬起时处理点击、长按或停靠
	 */
	private boolean actionUp(MotionEvent event) {
		// Only actionMove updates lastTouchMoveTime, so a later down time means no drag happened
		// in this gesture.
		if (lastTouchDownTime > lastTouchMoveTime) {
			if (System.currentTimeMillis() - lastTouchDownTime < CLICK_GAP) {
				actionClick(event);
			} else {
				showCloseMenuDialog();
			}
			return false;
		} else {
			// Drag release: at either clamped edge the sprite is marked docked at once; otherwise
			// it becomes NORMAL and the dock timer starts.
			float floatX = this.mWmParams.x;
			if (floatX <= this.getDockLeftX()) {
				mSpiritMenu.setState(State.DOCK_LEFT);
				onDockEnd(State.DOCK_LEFT);
			} else if (floatX >= this.getDockRightX()) {
				mSpiritMenu.setState(State.DOCK_RIGHT);
				onDockEnd(State.DOCK_RIGHT);
			} else {
				mSpiritMenu.setState(State.NORMAL);
				autoDock();
			}			
			return false;
		}
	}
	
	/**
	 * 
	 * <br>功能简述:是否关闭悬浮球
	 */
	private void showCloseMenuDialog() {
		AlertDialog.Builder close =  new AlertDialog.Builder(mContext)
		.setTitle("温馨提示")
		.setMessage("是否隐藏悬浮按钮,此次登录有效!")
		.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FloatBallController.getInstance().hide();
			}
		})
		.setNegativeButton("取消", null);
		close.create().show();
	}

	public static boolean isDoubleClick() {
		long curTime = SystemClock.uptimeMillis();
		// A call within 1000 ms of the last accepted click returns true without moving
		// lastClickTime. Example: clicks at 0, 600 and 1100 ms are accepted, rejected, accepted.
		if ((curTime - lastClickTime) < 1000L) {
			return true;
		}
		lastClickTime = curTime;
		return false;
	}

	protected void actionClick(MotionEvent event) {
		if (!isDoubleClick()) {
			// Shake detection is switched off before the dialog is shown with the activity's
			// fragment manager.
			FloatBallController.getInstance().unregisterShakeSensor();
			new MainActivity().show(mContext.getFragmentManager(), "MainActivity");	
		}
	}
	
	private void updateSpiritLayout(int x, int y) {
		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_SPIRIT;
		msg.arg1 = x;
		msg.arg2 = y;
		// Goes through the Handler so the window update runs on its looper thread.
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 精灵移动
	 */
	protected boolean actionMove(MotionEvent event) {
		lastTouchMoveTime = System.currentTimeMillis();
		// Centres the view on the finger horizontally, clamped between 0 and the right dock x.
		int rawx = (int) event.getRawX() - mSpiritMenu.getWidth() / 2; // 考虑中心位置
		if (rawx < getDockLeftX()) {
			rawx = getDockLeftX();
		} else if (rawx > getDockRightX()) {
			rawx = getDockRightX();
		}

		int rawy = (int) event.getRawY() - mSpiritMenu.getHeight() / 2; // 考虑中心位置
		// The top limit lets the window sit up to half the size difference above the screen, e.g.
		// y no lower than -172; the bottom limit keeps the whole view on screen.
		int height = (mMenuZoomInSize - mSpiritButtonSize) / 2;
		
		if (-rawy > height) {
			rawy = -height;
		}else{
			if(mSpiritMenu.getHeight()+rawy>getScreenHeight()){
				rawy = getScreenHeight() - mSpiritMenu.getHeight();
			}
		}

		mWmParams.x = rawx;
		mSpiritMenuLocationX = rawx;
		mWmParams.y = rawy;
		mSpiritMenuLocationY = rawy;
		mWindowManager.updateViewLayout(mSpiritMenu, mWmParams);
		mSpiritMenu.setState(State.NORMAL);
		return true;
	}

	private void initFloating() {
		mSpiritMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// FLAG_WATCH_OUTSIDE_TOUCH in show delivers outside touches as ACTION_OUTSIDE;
				// only an undocked sprite zooms out.
				case MotionEvent.ACTION_OUTSIDE: {
					if (mSpiritMenu.getState() == State.NORMAL) {
						mSpiritMenu.zoomOut();// 缩小
					}
				}
				}
				return false;
			}
		});

		mSpiritMenu.setOnSubMenuClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Sub-menu clicks are forwarded by view id; with no callback they are ignored.
				if(mSpiritMenuItemClickCallBack != null){
					mSpiritMenuItemClickCallBack.clickItem(v.getId());
				}
			}
		});
	}
	
	public void setmSpiritMenuItemClickCallBack(spiritMenuItemClickCallBack callback){
		mSpiritMenuItemClickCallBack = callback;
	}


	/**
	 * 
	 * 根据id展示不同的弹窗
	 */
	public void showSpiritDialog(Activity activity, int id) {
		switch (id) {
		// Every id takes this branch, shrinking the window back to button size.
		default: {
			onEndSpiritZoomOut();
		}
			break;
		}
	}
	
	public void hide() {
		// Timers go first so no dock or zoom-out message acts on a removed window.
		cancelAllMsg();
		if (mWindowManager != null && mSpiritMenu != null && isShowFloat) {
			try {
				mWindowManager.removeView(mSpiritMenu);
			} catch (Exception e) {
				// Not attached: there is nothing to remove, and it counts as hidden all the same.
			}
			isShowFloat = false;
		}
	}
	
	public void show(Activity activity) {
		// Moving to another activity detaches from the old one and rebinds the window manager.
		if (this.mContext != null && activity != null && !this.mContext.equals(activity)) {
			hide();
			this.mContext = activity;
			mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		}
		if (mWindowManager != null && !isShowFloat) {
			mWmParams = new WindowManager.LayoutParams();

			// Top-left gravity makes x and y offsets from the screen's top-left corner.
			mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
			// 设置窗口初始停靠位置
			mWmParams.x = mZoomHalf;
			mSpiritMenuLocationX = getScreenWidth() - mZoomHalf;
			mWmParams.y = 310;
			mWmParams.y = getScreenHeight() / 2;

			// 背景透明
			mWmParams.format = PixelFormat.RGBA_8888;
			// 窗口不获取焦点，可接收外部触摸事件
			mWmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// 设置悬浮窗口长宽数据
			mWmParams.width = mSpiritButtonSize;
			mWmParams.height = mSpiritButtonSize;
			// If addView fails, isShowFloat stays false and no dock timer or point check runs.
			try {
				mWindowManager.addView(mSpiritMenu, mWmParams);
				mSpiritMenu.setState(State.NORMAL);
				isShowFloat = true;
			} catch (Exception e) {
				return;
			}
			// 自动吸附
			autoDock();
			setHasPoint();
		}
	}
	
	private void removeParent(View view) {
		if (isShowFloat) {
			try {
				mWindowManager.removeView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setHasPoint(){
		String user_uid = PreferenceUtils.getStringOrEmpty(mContext, "key_user_uid");
		// The count is kept per user under a key ending in the uid; a missing entry reads as 0,
		// meaning no point.
		int lewanSize = PreferenceUtils.getInt(mContext, "key_cache_lewan_size_mesage=" + user_uid, 0);
		mSpiritMenu.setHasPoint(lewanSize > 0);
	}

	/**
	 * dp的转换成px
	 */
	public static final int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values: 45 dp at density 1.5 gives 67.5 +
		// 0.5 = 68.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 68 px at density 1.5 gives 45.33 + 0.5, truncated to 45.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth() {
		return mWindowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕高度,小于分辨率高度
	 */
	public int getScreenHeight() {
		return mWindowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * 右边吸附的停靠位置
	 */
	public int getDockRightX() {
		// Places the window's right edge on the screen edge, using the width in the sprite's
		// current layout params.
		return getScreenWidth() - mSpiritMenu.getLayoutParams().width;
	}

	/**
	 * 左边吸附的停靠位置
	 */
	public int getDockLeftX() {
		return 0;
	}

	/**
	 * 自动吸附计时
	 */
	public void autoDock() {
		cancelAllMsg();
		// Any pending dock or zoom-out is dropped first, so repeated calls push the dock back 1.5
		// s.
		mHandler.sendEmptyMessageDelayed(MSG_AUTO_DOCK, AUTO_CHECK_TIME);
	}

	/***
	 * 清空全部消息
	 */
	private void cancelAllMsg() {
		mHandler.removeMessages(MSG_AUTO_DOCK);
		mHandler.removeMessages(MSG_AUTO_ZOOM_OUT_DELAY);
	}

	/**
	 * 吸附结束后的操作
	 */
	private void onDockEnd(State dockState) {
	}

	/**
	 * 精灵开始放大
	 */
	private void onStartSpiritZoomIn() {
		
		// Read before the view is replaced, because a new SpiritMenu starts with no point.
		final boolean isPoint = mSpiritMenu.isHasPoint();
		mWindowManager.removeView(mSpiritMenu);

		mWmParams.width = mMenuZoomInSize;
		mWmParams.height = mMenuZoomInSize;
		// Shifting by mZoomHalf keeps the centre fixed as the window grows: x 300 becomes 300 -
		// 172 = 128.
		mWmParams.x = mWmParams.x - mZoomHalf;
		mWmParams.y = mWmParams.y - mZoomHalf;
		mSpiritMenu.setState(State.NORMAL);
		// createSpiritMenu replaces mSpiritMenu, so initFloating must run again to attach the
		// outside-touch and sub-menu listeners to the new view.
		mWindowManager.addView(createSpiritMenu(), mWmParams);
		initFloating();
		mSpiritMenu.setHasPoint(isPoint);
	}

	/**
	 * 精灵缩小结束
	 */
	public void onEndSpiritZoomOut() {
		
		final boolean isPoint = mSpiritMenu.isHasPoint();
		// Runs from SpiritMenu's zoom-out end callback; the window is rebuilt at button size.
		mWindowManager.removeView(mSpiritMenu);

		mWmParams.width = mSpiritButtonSize;
		mWmParams.height = mSpiritButtonSize;
		// Inverse of the zoom-in shift: x 128 returns to 128 + 172 = 300.
		mWmParams.x = mWmParams.x + mZoomHalf;
		mWmParams.y = mWmParams.y + mZoomHalf;
		mWindowManager.addView(createSpiritMenu(), mWmParams);
		initFloating();
		mSpiritMenu.setHasPoint(isPoint);
	}

	public void destroy() {

	}
	
	public interface spiritMenuItemClickCallBack{
		
		void clickItem(int itemId);
	}
}
