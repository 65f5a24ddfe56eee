/*
 * Picture layout object that keeps its core handle and otherwise relies on LbxObject.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPictObj

class Pict(val iPictObj : IPictObj, iLbx: ILbx): LbxObject(iPictObj, iLbx) {
}
