/*
 * Maps each line thickness choice to an integer width of 4, 12 or 24.
 */
package com.obvovan.ptouch.lbxwrapper

enum class WidthType(val width: Int) {
    THICKNESS_THIN(4),
    THICKNESS_NORMAL(12),
    THICKNESS_THICK(24)
}
