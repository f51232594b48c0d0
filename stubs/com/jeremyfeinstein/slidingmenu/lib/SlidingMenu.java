/*
 * A small stand-in written for this project for a sliding menu library that no package registry
 * serves. It holds only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Menu pane that lies behind the activity's content. {@link #attachToActivity(Activity, int)} moves
 * the content into this view and {@link #setMenu(int)} fills the pane, which stays hidden until
 * {@link #toggle()} opens it by sliding the content aside.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left of the content. */
	public static final int LEFT = 0;

	/** Only the activity's content slides; the action bar stays. */
	public static final int SLIDING_CONTENT = 1;

	/** Swiping over the content anywhere may open the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** Swiping over the content does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mMenuView;
	private final FrameLayout mContentView;

	private boolean mMenuShowing;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mShadowWidth;
	private int mShadowDrawableRes;
	private int mBehindOffset;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		mMenuView = new FrameLayout(context);
		mMenuView.setVisibility(View.GONE);
		mContentView = new FrameLayout(context);
		addView(mMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the views of the activity's content into this view and puts this view in their place,
	 * so the menu is part of the activity's view hierarchy.
	 * @param slideStyle only {@link #SLIDING_CONTENT} is supported
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mContentView.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the layout into the menu pane, replacing what it held.
	 */
	public void setMenu(int layoutResId) {
		mMenuView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenuView, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * Opens the menu when it is closed, closes it otherwise.
	 */
	public void toggle() {
		toggle(true);
	}

	/**
	 * Opens the menu when it is closed, closes it otherwise; the change is always immediate.
	 */
	public void toggle(boolean animate) {
		mMenuShowing = !mMenuShowing;
		mMenuView.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		// The content slides right, leaving the behind offset of it in sight.
		mContentView.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawableRes = resId;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}
}
