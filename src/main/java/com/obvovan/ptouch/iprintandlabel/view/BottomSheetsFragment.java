/*
 * Shows an AddObjectAdapter's list in a bottom sheet dialog and forwards group and child clicks to
 * the listeners given to newInstance. A scroll listener and a sheet callback share
 * isBottomSheetDialogTouchEnable: the list sets it from its scroll position, and the callback
 * reads it to decide whether a drag may move the sheet. The sheet fills the screen height, is
 * narrower on tablets, and closes when hidden or when the configuration changes.
 */
package com.obvovan.ptouch.iprintandlabel.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.edit.AddObjectAdapter;
import com.obvovan.ptouch.iprintandlabel.utils.MobileInfoUtility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetsFragment extends BottomSheetDialogFragment {
    /**
     * False means the list is scrolled away from its top, so a drag must scroll the list rather
     * than pull the sheet.
     */
    boolean isBottomSheetDialogTouchEnable = false;
    private AddObjectAdapter addObjectAdapter;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private ExpandableListView.OnChildClickListener childClickListener;

    public void setGroupClickListener(ExpandableListView.OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setChildClickListener(ExpandableListView.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public static BottomSheetsFragment newInstance(AddObjectAdapter addObjectAdapter, ExpandableListView.OnGroupClickListener groupClickListener, ExpandableListView.OnChildClickListener childClickListener) {
        BottomSheetsFragment bottomSheetsFragment = new BottomSheetsFragment();
        bottomSheetsFragment.setGroupClickListener(groupClickListener);
        bottomSheetsFragment.setChildClickListener(childClickListener);
        bottomSheetsFragment.addObjectAdapter = addObjectAdapter;
        return bottomSheetsFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        int w = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheets_width);
        if (MobileInfoUtility.isTabletDevice(getContext())) { //on tablet
            // On tablets the width comes from R.dimen.bottom_sheets_width, and a value of 0 falls
            // back to full width; the height fills the screen either way.
            window.setLayout(w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {//on mobile
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog bottomDialog = super.onCreateDialog(savedInstanceState);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_bottom_sheets, null);
        ExpandableListView expandableListView = (ExpandableListView) contentView.findViewById(R.id.edit_bottom_sheet_lv);
        expandableListView.setAdapter(addObjectAdapter);
        bottomDialog.setContentView(contentView);
        // The content view's parent exists only after the setContentView call above, so these two
        // steps must stay in this order.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) contentView.getParent()));
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // While the list is away from its top, a drag is turned back into EXPANDED, so the
                // gesture scrolls the list instead of collapsing the sheet.
                if (newState == BottomSheetBehavior.STATE_DRAGGING && !isBottomSheetDialogTouchEnable) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // Swiping the sheet fully away also dismisses the fragment.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    BottomSheetsFragment.this.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        //检测应用的方向，横屏，设置peekHeight等于可用窗口高度减去内容空间中的内容
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Visible frame height minus the default action bar height, e.g. a 1080px frame and a
            // 168px bar give a 912px peek.
            int peekHeight = rect.bottom - rect.top - getActivity().getResources().getDimensionPixelOffset(androidx.appcompat.R.dimen.abc_action_bar_default_height_material);
            behavior.setPeekHeight(peekHeight);
        }
        expandableListView.setOnGroupClickListener(groupClickListener);
        expandableListView.setOnChildClickListener(childClickListener);
        expandableListView.setOnScrollListener(createScrollListener());
        return bottomDialog;
    }

    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every row fits on screen, so there is nothing to scroll and the sheet may always
                // be dragged.
                if (visibleItemCount == totalItemCount) {//若总item数没有充满屏幕
                    isBottomSheetDialogTouchEnable = true;
                    return;
                }

                // firstVisibleItem 0 only means the top row is at least partly showing, which
                // counts as being at the top.
                if (firstVisibleItem == 0 || visibleItemCount == 0) {//若总item数充满屏幕，且位于第一个可见item
                    isBottomSheetDialogTouchEnable = true;
                } else {
                    isBottomSheetDialogTouchEnable = false;
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing avoids keeping a sheet sized for the old orientation; state loss is allowed
        // because this can run after state has been saved.
        this.dismissAllowingStateLoss();
    }

}
