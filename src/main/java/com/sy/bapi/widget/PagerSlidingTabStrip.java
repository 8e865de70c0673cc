/*
 * The strip registers itself as the pager's page-change listener, so other code that wants page
 * events must register through the strip's setOnPageChangeListener instead of the pager's. The
 * strip keeps a single delegate and forwards all three callbacks to it. Tabs are built only in
 * setViewPager, so it must be called after the pager has its adapter, and again whenever the
 * adapter's pages change. Tab highlighting then follows onPageSelected.
 */
package com.sy.bapi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of the pager's adapter; a tap selects that page, the current page's tab
 * is marked, and the pager's page events go on to the listener that was set.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already set on the pager, which is why events are forwarded
		// to delegateListener.
		pager.setOnPageChangeListener(this);
		// Clears the tabs from an earlier call so that calling again rebuilds the tabs instead of
		// appending to them.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 splits the strip evenly; with 4 pages, each tab gets a
			// quarter.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Highlights the pager's current page now, because otherwise markTab only runs on a later
		// onPageSelected.
		markTab(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds as long as setViewPager is the only thing that adds children.
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (delegateListener != null) {
			delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		markTab(position);
		if (delegateListener != null) {
			delegateListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegateListener != null) {
			delegateListener.onPageScrollStateChanged(state);
		}
	}
}
