/*
 * Shows a tappable row with a title and the currently chosen type, and opens a drop-down popup
 * list of strings, defaulting to the qr_code_type array. Tapping the row notifies the listener and
 * shows the popup over the view. Picking a row copies that string into the sub label, closes the
 * popup and reports the index. onMeasure records the child height that the popup offset needs, and
 * assigning list rebuilds the popup.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.obvovan.pns.labeleditorview.R

class TypeListSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    interface OnTypeChangedListener {
        fun onTypeChanged(position: Int)

        fun onTypeSelectViewClicked()
    }

    private var linearLayout: LinearLayout? = null

    var titleTextView: TextView? = null
    var subTextView: TextView? = null

    private var popUpWindow: PopupWindow? = null
    private var view: View? = null
    private var listView: TypeDataListView? = null

    /**
     * Measured height of the inflated child, set in onMeasure; the click handler reads it with !!,
     * so a measure pass must come before the first click.
     */
    private var heightOffset: Int? = null

    var list: List<String> = resources.getStringArray(R.array.qr_code_type).toList()
        set(value) {
            field = value
            // Skipped until initViews has found listView; after that, each new list gets a fresh
            // adapter and PopupWindow.
            if (null != listView) {
                createPopupWindow()
            }
        }

    var typeListener: OnTypeChangedListener? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // With attachToRoot true, inflate returns the root, so linearLayout is this view itself
        // and the click listener covers the whole row.
        linearLayout = LayoutInflater.from(context).inflate(R.layout.type_data_select_view, this, true) as LinearLayout
        titleTextView = linearLayout?.findViewById(R.id.title_txtV)
        subTextView = linearLayout?.findViewById(R.id.type_txtV)

        view = LayoutInflater.from(context).inflate(R.layout.popup_listview, null)
        listView = view?.findViewById(R.id.data_popup_list_view)

        createPopupWindow()
        val clickListener = OnClickListener {
            typeListener?.onTypeSelectViewClicked()
            if (null != popUpWindow) {
                // The y offset pulls the popup up from below the anchor, e.g. child height 120 px
                // and space8 16 px give -104, so the popup's top sits 16 px below the row's top.
                popUpWindow?.showAsDropDown(
                        it,
                        resources.getDimensionPixelSize(R.dimen.space8),
                        -heightOffset!! + resources.getDimensionPixelSize(R.dimen.space8)
                )
            }
        }
        linearLayout?.setOnClickListener(clickListener)
        listView?.setOnItemClickListener { _, _, position, _ ->
            if (list.isNotEmpty() && position < list.size) {
                subTextView?.text = list[position]
                if (popUpWindow?.isShowing!!)
                    popUpWindow?.dismiss()

                if (null != typeListener)
                    typeListener?.onTypeChanged(position)
            }
        }
    }

    private fun createPopupWindow() {
        listView?.adapter = ArrayAdapter(context, R.layout.popup_listview_item_layout, list)
        popUpWindow = PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        popUpWindow?.isOutsideTouchable = true
        popUpWindow?.elevation = resources.getDimensionPixelSize(R.dimen.padding16).toFloat()
        popUpWindow?.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_list_background, context.theme))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Sizes this view to its first child only and ignores any other children.
        setMeasuredDimension(
                getChildAt(0).measuredWidth,
                getChildAt(0).measuredHeight)
        heightOffset = getChildAt(0).measuredHeight
    }
}
