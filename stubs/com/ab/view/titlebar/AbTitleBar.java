/*
 * Stand-in for AndBase's AbTitleBar, which no package registry serves: only the members
 * that the MainActivity classes call. A row of the logo, its separator, the title and
 * the views added at the right.
 */
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {

	private ImageView mLogoView;
	private ImageView mLogoLineView;
	private TextView mTitleTextView;
	private LinearLayout mRightLayout;

	public AbTitleBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLogoView = new ImageView(context);
		mLogoLineView = new ImageView(context);
		mTitleTextView = new TextView(context);
		mTitleTextView.setTextColor(Color.WHITE);
		mTitleTextView.setTextSize(18);
		mRightLayout = new LinearLayout(context);
		addView(mLogoView);
		addView(mLogoLineView);
		addView(mTitleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mRightLayout);
	}

	public void setLogo(int resId) {
		mLogoView.setImageResource(resId);
	}

	public ImageView getLogoView() {
		return mLogoView;
	}

	public void setLogoLine(int resId) {
		mLogoLineView.setImageResource(resId);
	}

	public void setTitleText(String text) {
		mTitleTextView.setText(text);
	}

	public void setTitleBarBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void addRightView(View view) {
		mRightLayout.addView(view);
	}

	public void clearRightView() {
		mRightLayout.removeAllViews();
	}
}
