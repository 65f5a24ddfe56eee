/*
 * Shows a three-page tips pager on first launch or on request, and returns RESULT_OK once the user
 * confirms on the last page. onCreate inflates the pages, binds them to the ViewPager and the
 * circle indicator, and registers a page-change listener that calls updateDialog, which rewires
 * the bottom text's label and click action for the selected page. The action-bar title and the
 * visibility of its back icon both depend on the app-wide "tips shown" flag, which is set only by
 * the OK action. setActionbarTitle builds a fresh custom view each time, so onConfigurationChanged
 * calls it again to rebuild the title.
 */
package com.obvovan.ptouch.iprintandlabel.guidance;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.MaskedActivity;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;

import java.util.ArrayList;
import java.util.List;

public class TipsActivity extends MaskedActivity {

    /**
     * Holds the inflated page views; the order they are added in is the page order the adapter is
     * built from.
     */
    private List<View> mPagerList = new ArrayList<View>();
    private ViewPager mPager;
    private GuidancePagerAdapter mAdapter;
    private CirclePageIndicator mIndicator;
    private TextView mBottomTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before the tips have been marked shown, a different title is used, and setActionbarTitle
        // also hides the back icon.
        if (!BrPrintLabelApp.getInstance().isTipsShown()) {
            setActionbarTitle(getString(R.string.tips_title_first));
        } else {
            setActionbarTitle(getString(R.string.tips_title));
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        setContentView(R.layout.activity_tips);

        LayoutInflater mLi = getLayoutInflater();
        View view1 = mLi.inflate(R.layout.tips_pager_one, null);
        mPagerList.add(view1);
        View view2 = mLi.inflate(R.layout.tips_pager_two, null);
        mPagerList.add(view2);
        View view3 = mLi.inflate(R.layout.tips_pager_three, null);
        mPagerList.add(view3);

        mPager = (ViewPager) findViewById(R.id.es_tips_viewpager);
        // On a newly created activity mAdapter is always null here, so a new adapter is always
        // built.
        if (mAdapter == null) {
            mAdapter = new GuidancePagerAdapter(mPagerList);
        }
        mPager.setAdapter(mAdapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.tips_indicator);
        mIndicator.setViewPager(mPager);

        mBottomTextView = (TextView) findViewById(R.id.tv_bottom);
        // Sets the first page's label and action: a click jumps straight to page 1. Later pages
        // get their listener from updateDialog, which replaces this one.
        mBottomTextView.setText(R.string.tips_next_button);
        mBottomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(1);
            }
        });

        // Page changes are observed through the indicator, so updateDialog runs on every
        // selection.
        mIndicator.setOnPageChangeListener(changeListener);
        // On page 0 this call changes nothing, because updateDialog acts only when the position is
        // greater than 0.
        updateDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!BrPrintLabelApp.getInstance().isTipsShown()) {
            setActionbarTitle(getString(R.string.tips_title_first));
        } else {
            setActionbarTitle(getString(R.string.tips_title));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so the caller receives RESULT_CANCELED and the
        // tips flag stays unset. Returning false leaves the event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    final private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDialog();
        }
    };

    /**
     * Picks the bottom action from the current position. With 3 pages, itemcount is 3: position 1
     * shows Next, which moves to 2; position 2 satisfies 2 >= 3 - 1 and shows OK. OK marks the
     * tips shown, returns RESULT_OK with the launching intent and finishes.
     */
    private void updateDialog() {

        if (mPagerList != null && mPager != null) {
            int itemcount = mPager.getAdapter().getCount();
            int position = mPager.getCurrentItem();
            if (position > 0) {
                if (position >= itemcount - 1) {
                    mBottomTextView.setText(R.string.tips_ok_button);
                    mBottomTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrPrintLabelApp.getInstance().setTipsShown();
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    mBottomTextView.setText(R.string.tips_next_button);
                    mBottomTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the plain action-bar title with an inflated custom view whose back icon finishes
     * the activity.
     */
    private void setActionbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mInflater.inflate(R.layout.actionbar_title_layout, null);
        TextView tv = (TextView) customView.findViewById(R.id.tv_actionbar_title);
        tv.setText(title);
        ImageView ib = (ImageView) customView.findViewById(R.id.iv_actionbar_back);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!BrPrintLabelApp.getInstance().isTipsShown()) {
            ib.setVisibility(View.GONE);
        } else {
            ib.setVisibility(View.VISIBLE);
        }
        actionBar.setCustomView(customView);

    }
}
