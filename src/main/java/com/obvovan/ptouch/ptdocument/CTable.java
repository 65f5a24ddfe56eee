/*
 * Reads a table from XML and draws it. saveObject walks parser events up to the closing
 * "table:table" tag, recording tags. Each "table:cell" goes to a CCell, which puts the cell's
 * child objects into the shared mObjectList; the cell's tags are then copied into the table's tag
 * list. Drawing takes grid offsets from the "x" and "y" attributes of "table:gridPosition", draws
 * one line per offset inside the scaled object rectangle, then draws each child object in list
 * order.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CTable extends CObject {

    /**
     * Shared by all cells and filled while parsing; children are drawn after the grid lines, so
     * they appear on top.
     */
    public ArrayList<CObject> mObjectList = new ArrayList<CObject>();
    /**
     * One entry per successfully parsed cell, in document order.
     */
    private ArrayList<CCell> mCellList = new ArrayList<CCell>();

    public CTable() {
        mObjectType = ObjectType.Table;
    }

    @Override
    protected boolean saveObject(XmlPullParser parser) {
        String nodeName;
        boolean isContinue = true;
        try {
            // Parsing starts from whatever event the parser is on now, so the caller must position
            // it. Tags saved before a failure stay in mTagList.
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                nodeName = parser.getName();
                CTag tag = null;
                switch (eventType) {
                    // start tag
                    case XmlPullParser.START_TAG:
                        if (nodeName.equals("table:cell")) {
                            CCell cell = new CCell();
                            // After a successful parse, the cell's tags are copied into the
                            // table's tag list, so the table's tags include its cells' tags.
                            if (cell.saveCell(parser)) {
                                mCellList.add(cell);
                                copyTagList(cell.tagList, mTagList);
                            } else {
                                return false;
                            }
                        } else {
                            tag = new CTag(CTag.Type.Start);
                            if (tag.saveTag(parser)) {
                                mTagList.add(tag);
                            } else {
                                return false;
                            }
                        }
                        break;
                    // end tag
                    case XmlPullParser.END_TAG:
                        tag = new CTag(CTag.Type.End);
                        if (tag.saveTag(parser)) {
                            mTagList.add(tag);
                            // Only the table's own end tag stops the loop, and only after the tag
                            // has been recorded, so nested end tags are kept and parsing
                            // continues.
                            if (nodeName.equals("table:table")) {
                                isContinue = false;
                            }
                        } else {
                            return false;
                        }
                        break;
                    // tag's content
                    case XmlPullParser.TEXT:
                        tag = new CTag(CTag.Type.NotTag);
                        if (tag.saveTag(parser)) {
                            mTagList.add(tag);
                        } else {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                // Returns before parser.next(), leaving the parser on the closing table tag.
                if (!isContinue) {
                    return true;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Non-static so saveCell can pass the outer table's mObjectList.
     */
    private class CCell {
        private ArrayList<CTag> tagList = new ArrayList<CTag>();

        private boolean saveCell(XmlPullParser parser) {
            // Child objects go into the table's mObjectList, while tags go into this cell's own
            // tagList.
            return createObjectList("table:cell", parser, mObjectList, tagList);
        }
    }

    @Override
    public ArrayList<CTag> makeObjectTagList() {
        return null;
    }

    @Override
    public String getObjectStartNodeName() {
        return "";
    }

    @Override
    public int getObjectNodeNum() {
        return 0;
    }

    @Override
    public void setObjectName(String stNewObjectName) {
    }

    @Override
    public RectF getFrameInsideRect(PointF PrintDpi) {
        return null;
    }

    private Float[] getLine(String flag) {
        ArrayList<Float> lineValue = new ArrayList<Float>();
        CTag tag;
        String temp = "";
        tag = CTag.getTagByName(mTagList, "table:gridPosition");
        if (tag != null) {
            temp = tag.getAttributeValue(flag);
        }
        // With no gridPosition tag, temp is "" and split returns a single empty string, which is
        // still passed to getValue. "10 20" gives two values.
        String[] lineString = temp.split(" ");
        for (int i = 0; i < lineString.length; i++) {
            lineValue.add(mDi.toPixX(mDi.getValue(lineString[i])));
        }
        return lineValue.toArray(new Float[0]);
    }

    private boolean drawTable(Canvas canvas, float mag, Paint paint, Float penSize) {
        Float rows[] = getLine("y");
        Float columns[] = getLine("x");
        // getLine returns unscaled pixels, so each offset is multiplied by mag separately below.
        RectF rect = byMag(getRect(), mag, mag);
        // Horizontal lines stop one pen width short of the right edge. Vertical lines are
        // shortened by two pen widths and raised half a pen: with height 100 and pen 2, they run
        // from top-1 to top+95.
        Float height = rect.height() - 2.0f * penSize;
        Float width = rect.width() - penSize;
        for (int i = 0; i < rows.length; i++) {
            canvas.drawLine(rect.left + 0, rect.top + rows[i] * mag, rect.left + width, rect.top + rows[i] * mag,
                    paint);
        }
        for (int i = 0; i < columns.length; i++) {
            canvas.drawLine(rect.left + columns[i] * mag, (float) (rect.top + 0 - (0.5 * penSize)),
                    rect.left + columns[i] * mag, (float) (rect.top + height - (0.5 * penSize)),
                    paint);
        }

        return true;
    }

    @Override
    public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor,
            boolean enableAntiAlias) {
        // The pen width scales with mag: pen 1.5 at mag 2 draws 3 pixels wide.
        Float penSize = getPenSize() * mag;
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(getColor(objColor, labelColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(penSize);
        // Only this later setAntiAlias call decides the final antialias setting.
        paint.setAntiAlias(enableAntiAlias);
        drawTable(canvas, mag, paint, penSize);
        // The first child that returns false stops the loop, so later children are not drawn.
        if (mObjectList.size() > 0) {
            for (int i = 0; i < mObjectList.size(); i++) {
                if (!mObjectList.get(i).drawObject(canvas, mag, objColor, labelColor, enableAntiAlias)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean drawObject(Canvas canvas, float mag, boolean enableAntiAlias) {
        // Uses the parameterless getColor, and children are drawn with the three-argument
        // overload, so no object or label colour is passed down.
        Float penSize = getPenSize() * mag;
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(penSize);
        paint.setAntiAlias(enableAntiAlias);
        drawTable(canvas, mag, paint, penSize);
        if (mObjectList.size() > 0) {
            for (int i = 0; i < mObjectList.size(); i++) {
                if (!mObjectList.get(i).drawObject(canvas, mag, enableAntiAlias)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor,
            boolean enableAntiAlias, PointF PrintDpi) {
        // PrintDpi is not used; this behaves like the five-argument overload.
        Float penSize = getPenSize() * mag;
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(getColor(objColor, labelColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(penSize);
        paint.setAntiAlias(enableAntiAlias);
        drawTable(canvas, mag, paint, penSize);
        if (mObjectList.size() > 0) {
            for (int i = 0; i < mObjectList.size(); i++) {
                if (!mObjectList.get(i).drawObject(canvas, mag, objColor, labelColor, enableAntiAlias)) {
                    return false;
                }
            }
        }
        return true;
    }

}
