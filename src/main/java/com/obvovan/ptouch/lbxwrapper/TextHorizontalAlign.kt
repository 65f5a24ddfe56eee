/*
 * Horizontal text alignment options exposed by the text wrapper.
 */
package com.obvovan.ptouch.lbxwrapper

enum class TextHorizontalAlign{
    LEFT,
    CENTER,
    RIGHT,
    JUSTIFY,
    EQUAL
}
