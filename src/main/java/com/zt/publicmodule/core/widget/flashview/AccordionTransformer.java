/*
 * Page transformer that squeezes pages horizontally, like accordion folds, as a ViewPager scrolls,
 * using NineOldAndroids ViewHelper.
 */
package com.zt.publicmodule.core.widget.flashview;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {

		// Outside [-1, 1] the page is reset to full width around its centre, so a page that
		// scrolled away squeezed comes back unsqueezed.
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
			ViewHelper.setScaleX(view, 1);
		} else if (position <= 0) { // [-1,0]
			// The leaving page shrinks toward its right edge: at position -0.25, scaleX is 0.75.
			ViewHelper.setPivotX(view, view.getMeasuredWidth());
			ViewHelper.setPivotY(view, 0);
			ViewHelper.setScaleX(view, 1 + position);

		} else if (position <= 1) { // (0,1]
			// The incoming page grows from its left edge: at position 0.5, scaleX is 0.5.
			ViewHelper.setPivotX(view, 0);
			ViewHelper.setPivotY(view, 0);
			ViewHelper.setScaleX(view, 1 - position);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
			ViewHelper.setScaleX(view, 1);
		}

	}
}
