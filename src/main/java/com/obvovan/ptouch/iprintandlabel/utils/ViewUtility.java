/*
 * Helpers that size or hide a view from its current content.
 */
package com.obvovan.ptouch.iprintandlabel.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * the view utility
 */
public class ViewUtility {
    private static final String PACKAGE = "package:";

    @SuppressWarnings("SameParameterValue")
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static void hideEmptyTextView(TextView textView) {
        // Whitespace-only text counts as empty, and nothing here makes the view visible again.
        if (textView.getText().toString().trim().equals("")) {
            textView.setVisibility(View.GONE);
        }
    }
}
