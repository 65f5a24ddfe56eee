/*
 * Orders label objects by the left edge of their point rectangle, smaller left first, so sorting
 * gives left-to-right order; equal left edges compare as equal.
 */
package com.obvovan.pns.autolayout;

import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;

import java.util.Comparator;

public class ObjectRectHorizontalComparator implements Comparator<LBXObjectBase> {
    @Override
    public int compare(LBXObjectBase iObjectA, LBXObjectBase iObjectB) {

        if (iObjectA.getRectPt().left < iObjectB.getRectPt().left) {
            // 左が左のものが優先
            return -1;
        } else if (iObjectA.getRectPt().left == iObjectB.getRectPt().left) {
            return 0;
        }
        return 1;
    }
}
