/*
 * Callback contract for being told that an object property changed.
 */
package com.obvovan.ptouch.lbxwrapper

interface ObjectMediator {
    fun onPropertyChanged()
}
