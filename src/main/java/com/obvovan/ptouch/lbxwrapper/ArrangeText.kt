/*
 * Wraps an arrange-object handle as an LbxObject, adding no behavior.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.IArrangeObj
import com.obvovan.pns.lbxcore.ILbx

class ArrangeText (val iArrangeObj: IArrangeObj,iLbx : ILbx) : LbxObject (iArrangeObj,iLbx){
}
