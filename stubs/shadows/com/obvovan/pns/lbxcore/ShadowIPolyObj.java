// Stand-in for the native label engine (lbxcore): shadow of IPolyObj, a line/polyline/polygon through points
// (core pixels), drawn as lines with the object's pen width; its hit test finds the points. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IPolyObj.class)
public class ShadowIPolyObj extends ShadowIPtObj {
    int shape = IPolyObj.Shape.LINE.ordinal();
    final List<Point> points = new ArrayList<>();

    @Override
    void defaults() {
        Rect r = pos.pos;
        points.add(new Point(r.left, r.top));
        points.add(new Point(r.right, r.bottom));
    }

    @Implementation
    protected int getShapeInt() {
        return shape;
    }

    @Implementation
    public void setShape(int v) {
        shape = v;
        touched();
    }

    @Implementation
    public int getPointCount() {
        return points.size();
    }

    @Implementation
    public Point getPoint(int i) {
        return i >= 0 && i < points.size() ? new Point(points.get(i)) : new Point();
    }

    @Implementation
    public void setPointCount(int i) {
        while (points.size() > Math.max(0, i)) points.remove(points.size() - 1);
        while (points.size() < i) points.add(new Point(pos.pos.right, pos.pos.bottom));
        bounds();
    }

    @Implementation
    public void addPoint(Point p, boolean withCheckPos) {
        points.add(new Point(p));
        bounds();
    }

    private void bounds() {
        if (points.isEmpty()) return;
        Rect r = new Rect(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (Point p : points) r.union(p.x, p.y);
        pos.pos.set(r);
        touched();
    }

    @Override
    public boolean moveToPosition(Rect rect) {
        Rect old = new Rect(pos.pos);
        boolean ok = super.moveToPosition(rect);
        if (ok && old.width() > 0 && old.height() > 0) {
            for (Point p : points) {
                p.set(rect.left + (p.x - old.left) * rect.width() / old.width(),
                        rect.top + (p.y - old.top) * rect.height() / old.height());
            }
        } else if (ok) {
            for (Point p : points) p.offset(rect.left - old.left, rect.top - old.top);
        }
        return ok;
    }

    @Override
    public boolean moveTo(int x, int y) {
        int dx = x - pos.pos.left, dy = y - pos.pos.top;
        for (Point p : points) p.offset(dx, dy);
        return super.moveTo(x, y);
    }

    /** In SELECTED/ACTIVE mode the number (1-based) of the point under pt; else as any object. */
    @Override
    protected int hitTest(Point pt, IPtCanvas comp, int priorty, int zoom, int selectModeI) {
        if (selectModeI != IPtObj.SelectMode.NORMAL.ordinal()) {
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (Math.abs(pt.x - p.x) <= Math.max(1, priorty / 2) && Math.abs(pt.y - p.y) <= Math.max(1, zoom / 2)) {
                    return i + 1;
                }
            }
            return 0;
        }
        return super.hitTest(pt, comp, priorty, zoom, selectModeI);
    }

    @Override
    void paint(LbxRaster r, float s) {
        int t = Math.max(1, Math.round(draw.penWidth * s));
        Rect b = pos.pos;
        float kx = b.width() == 0 ? 0 : (r.w - 1) / (float) b.width(), ky = b.height() == 0 ? 0 : (r.h - 1) / (float) b.height();
        int n = points.size();
        for (int i = 0; i + 1 < n || (shape == 0 && n > 2 && i < n); i++) {
            Point a = points.get(i), c = points.get((i + 1) % n);
            r.line(Math.round((a.x - b.left) * kx), Math.round((a.y - b.top) * ky),
                    Math.round((c.x - b.left) * kx), Math.round((c.y - b.top) * ky), t, penColor());
        }
    }
}
