/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch is released over that icon. init sets up the
 * icon and registers the view as its own focus listener and text watcher. onFocusChange and
 * afterTextChanged both recompute whether the icon shows, and afterTextChanged relies on the
 * hasFocus field that onFocusChange records.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.obvovan.pns.labeleditorview.R

open class PhoneEditTextView : AppCompatEditText,
    View.OnFocusChangeListener, TextWatcher {
    private var mDeleteDrawable: Drawable? = null
    /**
     * This is the last value passed to onFocusChange, which afterTextChanged reads.
     */
    private var hasFocus = false

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // Index 2 is the right drawable. If the layout sets none, a fallback resource is used
        // instead.
        mDeleteDrawable = compoundDrawables[2]
        if (mDeleteDrawable == null) mDeleteDrawable =
            resources.getDrawable(R.drawable.ic_highlight_off_black_24dp, context.theme)
        // setCompoundDrawables draws with the drawable's own bounds, so they have to be set here.
        mDeleteDrawable?.setBounds(0, 0, mDeleteDrawable?.intrinsicWidth!!, mDeleteDrawable?.intrinsicHeight!!)
        setClearIconVisible(false)
        // If another focus listener is assigned later, it replaces this one and the icon stops
        // following focus.
        onFocusChangeListener = this
        addTextChangedListener(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit zone runs from the icon's left edge to the right padding. For example, width
        // 500, paddingRight 20 and totalPaddingRight 92 give x between 408 and 480. Clearing the
        // text triggers afterTextChanged, which hides the icon, and the event still goes on to
        // super.
        if (event.action == MotionEvent.ACTION_UP) if (compoundDrawables[2] != null) if (event.x > width - totalPaddingRight && event.x < width - paddingRight) this.setText(
            ""
        )
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (hasFocus) {
            val text = text
            val isVisible = text != null && text.isNotEmpty()
            setClearIconVisible(isVisible)
        } else {
            setClearIconVisible(false)
        }
    }

    private fun setClearIconVisible(visible: Boolean) {
        // Null removes the right drawable, and the other three slots are kept.
        val right = if (visible) mDeleteDrawable else null
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1], right,
            compoundDrawables[3]
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Text changes are ignored while the view is unfocused, since onFocusChange has already hidden
     * the icon.
     */
    override fun afterTextChanged(s: Editable?) {
        if (hasFocus) {
            val text = text
            val isVisible = text?.isNotEmpty()!!
            setClearIconVisible(isVisible)
        }
    }
}
