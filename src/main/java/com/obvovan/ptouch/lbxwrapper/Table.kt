/*
 * Wraps a table-type core object and adds nothing to the base behaviour.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.ITableObj

class Table (val iTableObj: ITableObj, iLbx: ILbx): LbxObject(iTableObj, iLbx) {

}
