/*
 * Wraps a montage object as an LbxObject and keeps its typed IMontageObj reference.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IMontageObj
import com.obvovan.pns.lbxcore.IPtObj

class Montage(val iMontageObj: IMontageObj, iLbx: ILbx):LbxObject(iMontageObj as IPtObj, iLbx) {
}
