/*
 * Sizes views to fit their adapter content. Each item view is built from the adapter and measured
 * with unspecified constraints. The list is given a height that shows every row, and the spinner's
 * widest drop-down item is reported.
 */
package com.obvovan.pns.labeleditorview.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class ViewUtility {
    /**
     * TargetList's height = each item height * item count
     */
    public static void setListViewHeightBasedOnChildren(ListView targetList) {
        ListAdapter listAdapter = targetList.getAdapter();
        // With no adapter, the list's layout params are left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, targetList);
            // A (0, 0) measure spec is UNSPECIFIED in both directions, so each item reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = targetList.getLayoutParams();
        // Dividers fall only between rows. For example, 3 rows of 40 px with 2 px dividers give
        // 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (targetList.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        targetList.setLayoutParams(params);
    }

    /**
     * get max drop view width of Spinner
     */
    public static int getSpinnerMaxDropViewWidth(Spinner targetSpinner) {
        int spinnerMaxWidth = 0;
        SpinnerAdapter listAdapter = targetSpinner.getAdapter();
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getDropDownView(i, null, targetSpinner);
            listItem.measure(0, 0);
            if(spinnerMaxWidth < listItem.getMeasuredWidth()) {
                spinnerMaxWidth = listItem.getMeasuredWidth();
            }
        }

        // An adapter with no items gives 0.
        return spinnerMaxWidth;
    }
}
