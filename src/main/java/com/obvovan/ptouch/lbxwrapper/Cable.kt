package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ICableObj
import com.obvovan.pns.lbxcore.ILbx

/**
 * This class handles cable object.
 *
 * @property iCableObj [ICableObj] handler of cable object in LBX Core.
 */
class Cable(val iCableObj : ICableObj, iLbx: ILbx) : LbxObject(iCableObj,iLbx) {
}
