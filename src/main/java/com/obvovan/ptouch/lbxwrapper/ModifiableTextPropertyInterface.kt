/*
 * Contract for reading and changing text orientation, alignment, character and line spacing, and
 * control mode.
 */
package com.obvovan.ptouch.lbxwrapper

interface ModifiableTextPropertyInterface {
    var isVertical:Boolean
    var horizontalAlign: TextHorizontalAlign
    var verticalAlign: TextVerticalAlign
    var charSpace:Int
    var lineSpace:Int
    var control:TextControl
}
