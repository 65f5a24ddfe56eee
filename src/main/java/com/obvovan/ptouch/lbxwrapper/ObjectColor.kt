/*
 * Holds a color as red, green and blue integers, compared by value.
 */
package com.obvovan.ptouch.lbxwrapper

data class ObjectColor(val r:Int, val g: Int, val b:Int) {
}
