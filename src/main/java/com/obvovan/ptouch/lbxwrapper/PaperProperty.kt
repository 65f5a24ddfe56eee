/*
 * Plain mutable record of paper settings that Paper mirrors after accepted changes.
 */
package com.obvovan.ptouch.lbxwrapper

class PaperProperty{
    data class PaperMargin(var left: Int, var top: Int, var right: Int, var bottom: Int)

    var autoLength: Boolean = false
    var mediaId = 0
    var paperLength = 0
    var paperWidth = 0
    var margin = PaperMargin(0, 0, 0, 0)
    var orientation = PaperOrientation.LandScape
}
