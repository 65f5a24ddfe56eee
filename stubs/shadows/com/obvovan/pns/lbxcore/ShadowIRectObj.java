// Stand-in for the native label engine (lbxcore): shadow of IRectObj, a rectangle/rounded rectangle/ellipse
// shape, drawn as an outline with the object's pen width. Not the maker's code.
package com.obvovan.pns.lbxcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IRectObj.class)
public class ShadowIRectObj extends ShadowIPtObj {
    IRectObj.Shape shape = IRectObj.Shape.RECTANGLE;

    @Implementation
    public IRectObj.Shape getShape() {
        return shape;
    }

    @Implementation
    public void setShape(IRectObj.Shape shape) {
        this.shape = shape;
        touched();
    }

    @Override
    void paint(LbxRaster r, float s) {
        int t = Math.max(1, Math.round(draw.penWidth * s));
        if (shape == IRectObj.Shape.ELLIPSE) {
            r.ellipse(0, 0, r.w, r.h, t, penColor());
        } else {
            super.paint(r, s);
        }
    }
}
