/*
 * Shows a bottom-anchored, full-width dialog whose pager holds three font tabs (style, font,
 * arrange) that edit the object selected in the editing activity's label view. On creation it
 * takes a snapshot of the text properties of a selected Text or Datetime object. On dismissal it
 * compares the live object with that snapshot and, only if something changed, registers one undo
 * step and refreshes the options menu. A restored instance removes itself instead of rebuilding,
 * and a configuration change that keeps the same locale dismisses the dialog. Call setCurrentItem
 * before the view is created to choose the opening tab.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity;
import com.obvovan.ptouch.iprintandlabel.edit.FontArrangeTabFragment;
import com.obvovan.ptouch.iprintandlabel.edit.FontSettingTabFragment;
import com.obvovan.ptouch.iprintandlabel.edit.FontStyleTabFragment;
import com.obvovan.ptouch.iprintandlabel.edit.LabelView;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.Text;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog holding the font setting tabs.
 *
 */
public class FontSettingDialogFragment extends DialogFragment {

    /**
     * Taken from EditLabelActivity in onCreate; stays null when creation returns early, which
     * makes onDismiss skip arrangePosition.
     */
    private LabelView mLabelView;

    /**
     * The selected object at creation; the tabs change it in place, and onDismiss reads it to
     * detect edits.
     */
    private LbxObject mObject;

    private List<BaseFragment> mFontTabItemList;

    /**
     * Snapshot taken before editing, set only when mObject is a Text, so it is non-null whenever
     * onDismiss takes the Text branch.
     */
    private Text.Property mTextOldProperty;

    /**
     * Snapshot for a Datetime object, set under the same rule as mTextOldProperty.
     */
    private Datetime.TextProperty mDateOldProperty;

    /**
     * Primary locale at creation, compared in onConfigurationChanged to tell a language switch
     * from other changes.
     */
    private Locale currentLocale = null;

    /**
     * Tab shown first; 0 is the style tab because initTabData adds it first.
     */
    private int currentItem = 0;

    /**
     * Set current tab item index.
     * @param currentItem
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A recreated instance removes itself; returning here leaves mObject null, so onDismiss
        // registers no undo and skips arrangePosition.
        if (savedInstanceState != null) {

            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(this).commitAllowingStateLoss();
            return;
        }

        currentLocale = getResources().getConfiguration().getLocales().get(0);
        setStyle(STYLE_NO_FRAME, R.style.FontSettingDialogStyle);

        mLabelView = ((EditLabelActivity) getActivity()).getLabelView();

        // Nothing selected means nothing to edit; mObject stays null, so onDismiss does no change
        // check.
        if (mLabelView == null || mLabelView.getSelectedObj() == null) {
            dismiss();
            return;
        }

        mObject = mLabelView.getSelectedObj();

        // Only Text and Datetime get a snapshot; any other selected type is never checked for
        // changes on dismiss.
        if (mObject instanceof Text) {
            mTextOldProperty = new Text.Property((Text) mObject);

        } else if (mObject instanceof Datetime) {
            mDateOldProperty = new Datetime.TextProperty((Datetime) mObject);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is read back from the window's own attributes, so only gravity and width actually
        // change.
        params.height = getDialog().getWindow().getAttributes().height;

        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.font_setting_dialog, container, false);

        // Rebuilds the tab list each time the view is created, before the adapter below reads it.
        initTabData();

        ViewPager viewPager = rootView.findViewById(R.id.font_setting_viewpager);
        // The child fragment manager makes the tab fragments belong to this dialog rather than to
        // the activity.
        viewPager.setAdapter(new FontSettingPagerAdapter(getChildFragmentManager()));

        // Must come after setAdapter, since the pager has no pages to select before that.
        viewPager.setCurrentItem(currentItem);


        TabLayout tabLayout = rootView.findViewById(R.id.font_setting_Tab);
        tabLayout.setTabTextColors(getResources().getColor(R.color.textColorSecondary, getContext().getTheme()), getResources().getColor(R.color.textColorAccent, getContext().getTheme()));
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mObject instanceof Text) {

            // Builds a fresh property set from the live object and compares it with the snapshot
            // from onCreate.
            if (new Text.Property((Text) mObject)
                    .hasChanged(Preconditions.checkNotNull(mTextOldProperty))) {
                // One undo entry covers every edit made across all tabs during this dialog
                // session.
                Preconditions.checkNotNull(mLabelView).getUndo().register();

                // Makes the activity rebuild its options menu after the undo history has grown.
                getActivity().invalidateOptionsMenu();
            }

        } else if (mObject instanceof Datetime) {
            if (new Datetime.TextProperty((Datetime) mObject)
                    .hasChanged(Preconditions.checkNotNull(mDateOldProperty))) {
                Preconditions.checkNotNull(mLabelView).getUndo().register();

                getActivity().invalidateOptionsMenu();
            }

        }

        // Runs on every dismissal that has a label view, whether or not anything changed.
        if (mLabelView != null) {
            mLabelView.arrangePosition();
        }

        super.onDismiss(dialog);
    }

    private void initTabData() {

        // Insertion order fixes the tab positions: 0 style, 1 font, 2 arrange.
        mFontTabItemList = new ArrayList<>();
        mFontTabItemList.add(FontStyleTabFragment.getInstanceFragment(getResources().getString(R.string.tab_title_style)));
        mFontTabItemList.add(FontSettingTabFragment.getInstanceFragment(getResources().getString(R.string.tab_title_font)));
        mFontTabItemList.add(FontArrangeTabFragment.getInstanceFragment(getResources().getString(R.string.tab_title_arrange)));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A changed primary locale returns early and keeps the dialog; any other change with the
        // same locale, such as rotating the screen, dismisses it and allows state loss.
        Locale newLocale = newConfig.getLocales().get(0);
        //System language switch.
        if (!newLocale.equals(currentLocale)) {
            return;
        }
        //Screen orientation changed.
        dismissAllowingStateLoss();
    }

    /**
     * Pages come from mFontTabItemList, and only the visible tab reaches the resumed state.
     */
    class FontSettingPagerAdapter extends FragmentPagerAdapter {

        public FontSettingPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the instance built in initTabData; the adapter calls this only when the
            // manager holds no fragment for that position.
            return Preconditions.checkNotNull(mFontTabItemList).get(position);
        }

        @Override
        public int getCount() {
            return Preconditions.checkNotNull(mFontTabItemList).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab's title is its fragment's name.
            return Preconditions.checkNotNull(mFontTabItemList).get(position).getFragmentName();
        }
    }

}
