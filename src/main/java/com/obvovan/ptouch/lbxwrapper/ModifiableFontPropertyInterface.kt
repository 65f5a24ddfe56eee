/*
 * Contract for reading and changing an object's font size, face, style and black-and-white
 * reversal.
 */
package com.obvovan.ptouch.lbxwrapper

interface ModifiableFontPropertyInterface {
    var blackWhiteReversal:Boolean
    var fontSize:Int
    var fontName:String
    var isBold: Boolean
    var isItalic: Boolean
}
