/*
 * A ListView whose width fits its widest item: onMeasure discards the offered width and passes an
 * exact width of the widest adapter row plus horizontal padding, leaving the height spec
 * unchanged.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

class TypeDataListView : ListView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidthByChild() + paddingLeft + paddingRight, MeasureSpec.EXACTLY)
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

    private fun measureWidthByChild(): Int {
        val adapter = getAdapter()
        val count = adapter.count
        var maxWidth = 0
        var view: View? = null
        for (i in 0 until count) {
            view = adapter.getView(i, view, this)
            if (view != null) {
                // measure(0, 0) gives UNSPECIFIED specs, so each row reports its natural width;
                // one view is reused as convertView, and an empty adapter yields 0.
                view.measure(0, 0)
                val measuredWidth = view.measuredWidth
                if (measuredWidth > maxWidth) {
                    maxWidth = measuredWidth
                }
            }
        }
        return maxWidth
    }
}
