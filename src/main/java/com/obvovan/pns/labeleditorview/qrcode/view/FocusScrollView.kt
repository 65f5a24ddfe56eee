/*
 * A NestedScrollView whose only change is in requestFocus. Every request is passed on to the
 * parent class with FOCUS_LEFT, so the direction the caller gives has no effect on how focus is
 * placed.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class FocusScrollView : NestedScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    // Always requests focus in the FOCUS_LEFT direction, ignoring the given one
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // previouslyFocusedRect is passed through unchanged.
        return super.requestFocus(FOCUS_LEFT, previouslyFocusedRect)
    }
}
