/*
 * Stand-in for the AdWhirl ad service's view: a View that shows nothing, takes no room and calls nothing.
 * Ad services are not rebuilt here.
 */
package com.adwhirl;

import android.app.Activity;
import android.view.View;

public class AdWhirlLayout extends View {

	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setMaxWidth(int width) {
	}

	public void setMaxHeight(int height) {
	}
}
