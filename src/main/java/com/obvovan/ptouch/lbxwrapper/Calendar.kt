package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ICalendarObj
import com.obvovan.pns.lbxcore.ILbx

/**
 * This class handles calendar object.
 *
 * @property [iCalendarObj] [ICalendarObj] handler of calendar object in LBX Core.
 */
class Calendar(val iCalendarObj : ICalendarObj,iLbx : ILbx) : LbxObject(iCalendarObj,iLbx) {
}
