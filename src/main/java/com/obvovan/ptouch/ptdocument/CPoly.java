/*
 * Draws a polygon or a line from a point list stored in draw:polyLinePoints. The points are mapped
 * from the original box in draw:polyOrgPos to the object's current box in pt:objectStyle. getZoom
 * gives the per-axis scale between the two boxes, getPoint moves each point relative to both
 * boxes, and drawPoly puts them on the canvas. Each drawObject overload only sets up a Paint from
 * the brush and pen tags before calling drawPoly.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class CPoly extends CObject {

    public CPoly()
    {
        mObjectType = ObjectType.Poly;
    }
    
    /**
     * Each point becomes rect origin + (converted value − rectOrg origin) × zoom. For example,
     * with rect.left 50, rectOrg.left 10, converted x 30 and zoom.x 2, the result is 50 + 20 × 2 =
     * 90.
     */
    private PointF[] getPoint() {

        PointF zoom = getZoom();
        RectF rectOrg = getOrgRect();
        RectF rect = getRect();

        ArrayList<PointF> listPoint = new ArrayList<PointF>();

        String stPolyPoints = "";
        CTag tag = CTag.getTagByName( mTagList, "draw:polyLinePoints" );
        if( null != tag) {
            // Takes the tag's first attribute value as the point string: pairs separated by
            // spaces, with x and y separated by commas.
            stPolyPoints = tag.mAttributeValue.get(0);
        }

        String [] pointList = stPolyPoints.split(" ");
        for( int i = 0; i < pointList.length; i++ ) {
            String [] stPoint;
            stPoint = pointList[i].split(",");
            // Skips tokens without a comma, such as those left by repeated spaces.
            if( stPoint.length < 2 ) {
                continue;
            }
            PointF ptPoly = new PointF();
            ptPoly.x = rect.left + (mDi.toPixX(mDi.getValue(stPoint[0])) - rectOrg.left) * zoom.x;
            ptPoly.y = rect.top + (mDi.toPixY(mDi.getValue(stPoint[1])) - rectOrg.top) * zoom.y;
            listPoint.add( ptPoly );
        }

        return listPoint.toArray(new PointF[0]);
    }

    /**
     * Ratio of current size to original size on each axis. A current width of 200 over an original
     * width of 100 gives zoom.x 2.
     */
    private PointF getZoom()
    {
        PointF zoom = new PointF(1.0f,1.0f);

        RectF rectOrg = getOrgRect();
        RectF rect = getRect();

        zoom.x = rect.width() / rectOrg.width();
        zoom.y = rect.height() / rectOrg.height();

        return zoom;
    }
    
    protected RectF getOrgRect() {
        RectF Rect = new RectF();
        CTag tag = CTag.getTagByName(mTagList, "draw:polyOrgPos");
        if( null != tag) {
            Rect.left = mDi.getValue(tag.getAttributeValue("x"));
            Rect.top = mDi.getValue(tag.getAttributeValue("y"));
            Rect.right = Rect.left + mDi.getValue(tag.getAttributeValue("width"));
            Rect.bottom = Rect.top + mDi.getValue(tag.getAttributeValue("height"));
        }
        return mDi.toPix(Rect);
    }

    /**
     * Three or more points make a closed, filled path. Exactly two points make a line. With fewer,
     * nothing is drawn, but true is still returned.
     */
    private boolean drawPoly(Canvas canvas, float fMag, Paint paint) {
        boolean bResult = false;

        PointF[] pointList = getPoint();
        if(pointList.length > 2 ){
            Path path = new Path();
            // Multiplies each point by fMag only at this step, so getPoint stays in unscaled
            // units.
            path.moveTo(pointList[0].x * fMag, pointList[0].y * fMag);
            for(int i = 1 ;i<pointList.length ;i++){
                path.lineTo(pointList[i].x * fMag, pointList[i].y * fMag);
            }
            path.close();
            canvas.drawPath(path, paint);
        } else if( pointList.length == 2 ) {
            canvas.drawLine(pointList[0].x * fMag, pointList[0].y * fMag, pointList[1].x * fMag, pointList[1].y * fMag, paint);
        }
        bResult = true;
        return bResult;
    }

    /**
     * Returns null.
     */
    @Override
    public ArrayList<CTag> makeObjectTagList() {
        return null;
    }

    @Override
    public String getObjectStartNodeName() {
        return "";
    };

    @Override
    public RectF getFrameInsideRect(PointF PrintDpi) {
        return null;
    };

    @Override
    public int getObjectNodeNum(){
        return 0;
    };

    @Override
    public boolean drawObject(Canvas canvas, float fMag, boolean blAntiAliasFlag) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getPenSize() * fMag);

        paint.setPathEffect(getPathEffect(getPenSize() * fMag));
        paint.setAntiAlias(blAntiAliasFlag);
        return drawPoly( canvas, fMag, paint );
    }

    @Override
    public boolean drawObject(Canvas canvas, float fMag, int nObjectColor, int nLabelPropertyObjectColor, boolean blAntiAliasFlag) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getColor(nObjectColor, nLabelPropertyObjectColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getPenSize() * fMag);

        paint.setPathEffect(getPathEffect(getPenSize() * fMag));
        paint.setAntiAlias(blAntiAliasFlag);
        return drawPoly( canvas, fMag, paint );
    }

    @Override
    public void setObjectName( String stNewObjectName ) {
    }

    @Override
    public boolean drawObject(Canvas canvas, float fMag, int nObjectColor, int nLabelPropertyObjectColor, boolean blAntiAliasFlag, PointF PrintDpi) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getColor(nObjectColor, nLabelPropertyObjectColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getPenSize() * fMag);

        paint.setPathEffect(getPathEffect(getPenSize() * fMag));
        paint.setAntiAlias(blAntiAliasFlag);
        return drawPoly( canvas, fMag, paint );
    }
}
