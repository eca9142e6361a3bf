/*
 * Builds the floating sprite view, a RelativeLayout holding a RoundMenu and a Button. Both
 * children are centred, and the button's background follows a docked/normal State and a "has
 * point" flag. Clicking the button toggles the RoundMenu between zoomed-in and zoomed-out. An
 * animated zoomOut reports its end to the owning SpiritMenuHelper, which resizes the hosting
 * window. setHasPoint picks the three background ids and changeState applies the one for the
 * current State, so the two methods together decide the shown drawable.
 */
package com.jalvaza.sdk.widget.spiritmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu.AnimationResultListener;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu.ZoomState;

/**
 * 悬浮精灵，可以点击放大，显示子菜单
 */
public class SpiritMenu extends RelativeLayout {

	/**
	 * 放大尺寸
	 */
	private int mMenuZoomInSize = 400;
	private int mMenuZoomOutSize = 20;
	/**
	 * 子菜单尺寸
	 */
	private int mSubMenuSize = 200;
	/**
	 * Width and height of the sprite button; with mMenuZoomInSize it gives mZoomHalfSize.
	 */
	private int mSpiritButtonSize = 200;
	/**
	 * 状态
	 */
	private State mState = null;

	/**
	 * Public so SpiritMenuHelper can attach its touch listener and enable or disable the button
	 * while docking.
	 */
	public Button mBtnSpirit;
	/**
	 * 菜单布局
	 */
	public RoundMenu mRoundMenu;

	/**
	 * 半径差
	 */
	private int mZoomHalfSize;

	/**
	 * Field initialisers run after super(context), so getContext() is already usable here;
	 * setHasPoint later replaces these ids with the point or plain variants.
	 */
	private int mBgResidDockLeft = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_left");
	private int mBgResidDockRight = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_right");
	private int mBgResidNormal = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal");

	private boolean mHasPoint = false;
	
	private SpiritMenuHelper mSpiritMenuHelper;

	/**
	 * The helper passed here gets onEndSpiritZoomOut when an animated zoomOut finishes; the sizes
	 * are stored before init so the child views are built with them.
	 */
	public SpiritMenu(Context context, int zoomInSize, int zoomOutSize, int subMenuSize, int spiritSize, SpiritMenuHelper helper) {
		super(context);
		mMenuZoomInSize = zoomInSize;
		mMenuZoomOutSize = zoomOutSize;
		mSubMenuSize = subMenuSize;
		mSpiritButtonSize = spiritSize;
		mSpiritMenuHelper = helper;
		init(context);
	}

	/**
	 * Inflation path: keeps the default sizes and leaves mSpiritMenuHelper null, so only instances
	 * from the other constructor can report the end of a zoom-out.
	 */
	public SpiritMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {

		// The menu is added before the button, so the button draws on top; the menu starts at the
		// zoomed-out size.
		mRoundMenu = new RoundMenu(context, mMenuZoomInSize, mMenuZoomOutSize, mSubMenuSize, mSubMenuSize);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMenuZoomOutSize,
				mMenuZoomOutSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		addView(mRoundMenu, params);
		
		mBtnSpirit = new Button(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(mSpiritButtonSize,
				mSpiritButtonSize);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mBtnSpirit, buttonParams);
		mBtnSpirit.setClickable(false);
		mBtnSpirit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRoundMenu.toggleZoom();
			}
		});

		// Example: zoom-in 400 and button 200 give (400 - 200) / 2 = 100 on each side.
		mZoomHalfSize = (mMenuZoomInSize - mSpiritButtonSize) / 2;
		// Zero alpha, so the layout itself is transparent and only its children show.
		setBackgroundColor(Color.parseColor("#00ff0000"));
		// Must come before setHasPoint, since changeState switches on mState and switching on a
		// null enum throws NullPointerException.
		setState(State.NORMAL);
		
		setHasPoint(false);
	}

	/**
	 * 放大
	 */
	public void zoomIn() {
		if (getZoomState() != ZoomState.ZOOM_IN) {
			mRoundMenu.zoomIn();
			// Sets the plain normal drawable; the following setState(NORMAL) replaces it with
			// mBgResidNormal only when the state was docked.
			int resid = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal");
			mBtnSpirit.setBackgroundResource(resid);
			
			setState(State.NORMAL);
		}
	}

	/**
	 * 缩小
	 */
	public void zoomOut() {
		if (getZoomState() != ZoomState.ZOOM_OUT) {
			// Only the end callback does work, handing control to the helper, which rebuilds the
			// window at button size.
			mRoundMenu.zoomOut(new AnimationResultListener() {
				
				@Override
				public void onAnimationing(int curTime, int totalTime, float value) {
				}
				
				@Override
				public void onAnimationStart(ZoomState state) {
				}
				
				@Override
				public void onAnimationEnd(ZoomState state) {
					mSpiritMenuHelper.onEndSpiritZoomOut();
				}
			});
			int resid;
			// The point drawable appears only when a point is pending and the sprite is undocked;
			// docked states get the plain normal drawable here.
			if(mHasPoint && mState == State.NORMAL){
				resid = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal_point");
			}else{
				resid = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal");
			}
			mBtnSpirit.setBackgroundResource(resid);
			
		}
	}

	public void zoomOutWithoutAnim() {
		// Same background choice as zoomOut but without animation or helper callback, so the
		// hosting window keeps its size.
		mRoundMenu.zoomOutWithoutAnim();
		int resid;
		if(mHasPoint && mState == State.NORMAL){
			resid = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal_point");
		}else{
			resid = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal");
		}
		mBtnSpirit.setBackgroundResource(resid);
	}

	/**
	 * 按放大缩小
	 */
	public void toggleZoom() {
		// Any zoom state other than ZOOM_IN or ZOOM_OUT leaves the menu unchanged.
		if (mRoundMenu.mZoomState == ZoomState.ZOOM_IN) {
			zoomOut();
		} else if (mRoundMenu.mZoomState == ZoomState.ZOOM_OUT) {
			zoomIn();
		}
	}

	/**
	 * 设置状态
	 */
	public void setState(State state) {
		// Repeating the current state skips changeState; setHasPoint calls changeState directly to
		// force a refresh.
		if (state != this.mState) {
			this.mState = state;
			changeState(this.mState);
		}
	}

	public State getState() {
		return this.mState;
	}

	/**
	 * 改变状态
	 */
	private void changeState(State state) {
		// Only these three states set a background; each case returns after setting its drawable.
		switch (state) {
		case NORMAL: {
			mBtnSpirit.setBackgroundResource(this.mBgResidNormal);
			return;
		}
		case DOCK_LEFT: {
			mBtnSpirit.setBackgroundResource(this.mBgResidDockLeft);
			return;
		}
		case DOCK_RIGHT: {
			mBtnSpirit.setBackgroundResource(this.mBgResidDockRight);
			return;
		}
		}
	}

	/**
	 * 获取放大缩小状态
	 */
	public ZoomState getZoomState() {
		return mRoundMenu.mZoomState;
	}

	public void setOnSubMenuClickListener(OnClickListener listener) {
		mRoundMenu.setOnSubMenuClickListener(listener);
	}
	
	public void setHasPoint(boolean hasPoint){
		mHasPoint = hasPoint;
		if(mHasPoint){
			this.mBgResidDockLeft = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_left_point");
			this.mBgResidDockRight = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_right_point");
			this.mBgResidNormal = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal_point");
		}else{
			this.mBgResidDockLeft = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_left");
			this.mBgResidDockRight = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_right");
			this.mBgResidNormal = ResourceUtils.getDrawableRes(getContext(), "lewan_sdk_spirit_btn_normal");
		}
		// Reapplies the current state's drawable with the new ids, then passes the flag on to the
		// RoundMenu.
		changeState(mState);
		mRoundMenu.setPointBackgroud(mHasPoint);
	}
	
	public boolean isHasPoint(){
		return mHasPoint;
	}

	/**
	 * 悬浮精灵的状态
	 */
	public static enum State {
		DOCK_LEFT, DOCK_RIGHT, NORMAL
	}
}
