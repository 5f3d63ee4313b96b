/*
 * Stand-in for AndBase's AbActivity, which no package registry serves: only the members
 * that the MainActivity classes call. It shows an AbTitleBar across the top of the window
 * and the layout given to setAbContentView below it.
 */
package com.ab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends Activity {

	protected LayoutInflater mInflater;
	private AbTitleBar mAbTitleBar;
	private LinearLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		mInflater = LayoutInflater.from(this);
		mAbTitleBar = new AbTitleBar(this);
		mContentLayout = new LinearLayout(this);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.addView(mAbTitleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(mContentLayout);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	public void setAbContentView(int layoutResID) {
		mContentLayout.addView(mInflater.inflate(layoutResID, mContentLayout, false),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
