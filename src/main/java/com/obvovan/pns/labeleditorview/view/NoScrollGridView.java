/*
 * A GridView that takes the full height of all its rows instead of scrolling, so it can sit inside
 * another scrolling view.
 */
package com.obvovan.pns.labeleditorview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    // Measure with an unbounded AT_MOST height so the grid shows all rows without scrolling
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
        // The measured height is written into the layout params, which must already be set, as
        // they are once the view has a parent.
        getLayoutParams().height = getMeasuredHeight();
    }
}
