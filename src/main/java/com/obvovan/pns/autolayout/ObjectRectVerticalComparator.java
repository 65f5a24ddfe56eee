/*
 * Orders label objects by the top edge of their point rectangle, smaller top first, so sorting
 * gives top-to-bottom order; equal top edges compare as equal.
 */
package com.obvovan.pns.autolayout;

import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;

import java.util.Comparator;

public class ObjectRectVerticalComparator implements Comparator<LBXObjectBase> {

    @Override
    public int compare(LBXObjectBase iObjectA, LBXObjectBase iObjectB) {
        if (iObjectA.getRectPt().top < iObjectB.getRectPt().top) {
            // 上が上のものが優先 上の座標によってオブジェクト配列の順番が決まる
            return -1;
        } else if (iObjectA.getRectPt().top == iObjectB.getRectPt().top) {
            return 0;
        }
        return 1;
    }
}
