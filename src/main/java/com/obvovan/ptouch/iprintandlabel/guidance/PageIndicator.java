package com.obvovan.ptouch.iprintandlabel.guidance;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator bound to a ViewPager that is itself a page-change listener. setCurrentItem moves
 * both the pager and the indicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Binds the indicator to the ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Binds the indicator to the ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Sets the listener that is notified of page changes.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item
     */
    void setCurrentItem(int item);
}
