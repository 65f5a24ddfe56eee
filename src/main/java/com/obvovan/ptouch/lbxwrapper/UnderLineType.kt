/*
 * Underline styles whose ordinals match the core's integer underline codes.
 */
package com.obvovan.ptouch.lbxwrapper

enum class UnderLineType {
    None,
    Line,
    DoubleLine
}
