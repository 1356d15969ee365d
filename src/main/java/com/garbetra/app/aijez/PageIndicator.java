/*
 * Declares the contract for a view that tracks a ViewPager's current page, and is itself
 * registered as its page-change listener.
 */
package com.garbetra.app.aijez;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void notifyDataSetChanged();
	public void setViewPager(ViewPager view);		
	public void setViewPager(ViewPager view, int initialPosition);
	public void setCurrentItem(int item);		
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
