/*
 * Wraps a background-object handle and its label handle as an LbxObject, adding no public
 * behavior.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.BackgroundProperties
import com.obvovan.pns.lbxcore.IBkgrObj
import com.obvovan.pns.lbxcore.ILbx

class Background(iBackgroundObj : IBkgrObj, iLbx : ILbx) : LbxObject(iBackgroundObj,iLbx){

    private val backgroundProperty = BackgroundProperties()

}
