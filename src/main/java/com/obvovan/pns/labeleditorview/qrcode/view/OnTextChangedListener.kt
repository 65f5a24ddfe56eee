/*
 * A callback that reports edited text along with its contact type and TextWatcher-style position,
 * before and count values.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

interface OnTextChangedListener {
    fun onTextChanged(text: String, @ContactType type: Long, position: Int, before: Int, count: Int)
}
