/*
 * Vertical text alignment options: top, center or bottom.
 */
package com.obvovan.ptouch.lbxwrapper

enum class TextVerticalAlign {
    TOP,
    CENTER,
    BOTTOM,
}
