/*
 * Replaces an ActionBar's home icon and title with a view from the caller that fills the bar's
 * full width and height.
 */
package com.example.tiantiangoldservice.controller.information;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义 ActionBar
 */
public class SetActionBarController {

	/**
	 * 用 view 代替标题，占满整个 ActionBar
	 */
	public void setActionbar(View view, ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view is shown only because setDisplayShowCustomEnabled(true) was called
		// above.
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
