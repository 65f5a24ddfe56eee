package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.IClipartObj
import com.obvovan.pns.lbxcore.ILbx

/**
 * This class handles clipart object.
 *
 * @property iClipartObj [IClipartObj] handler of clipart object in LBX Core.
 */
class ClipArt(val iClipartObj : IClipartObj,iLbx : ILbx ) : LbxObject(iClipartObj,iLbx) {
}
