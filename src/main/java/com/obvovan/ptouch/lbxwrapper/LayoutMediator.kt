/*
 * Layout entry points matching LayoutAdjuster's public methods, without paper or object manager
 * parameters.
 */
package com.obvovan.ptouch.lbxwrapper

interface LayoutMediator
{
    fun putAddingPosition(lbxObject: LbxObject)
    fun fitImageToPaper(image: Image)
    fun updateLayout()
    fun updatePosProperty()
}
