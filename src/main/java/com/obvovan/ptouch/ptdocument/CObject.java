/*
 * Base class for label document objects that keep their XML as a flat, ordered list of tags and
 * read or edit their properties directly in that list. createObjectList walks an XmlPullParser and
 * hands each recognised object element to a new subclass instance. That instance's saveObject
 * records the element's events into its own mTagList, and the same tags are also appended to the
 * caller's tag list, so the whole document can be written back in order. Getters and setters find
 * tags such as pt:objectStyle, pt:pen, pt:brush and pt:expanded by name, and read or replace
 * attribute strings, converting values through mDi. writeObject replays the list into an
 * XmlSerializer.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class CObject {

    public static enum ObjectType {
        Text,
        Image,
        Table,
        Group,
        Rect,
        Poly,
        Barcode,
        Datetime,
        Symbol,
        Frame
    }

    /**
     * Ordered record of every start, end and text event of this object's XML. The attribute
     * setters change these tags in place, and writeObject emits them in this order.
     */
    protected ArrayList<CTag> mTagList;
    /**
     * Set by each subclass constructor; CPoly, for example, sets Poly.
     */
    protected ObjectType mObjectType;
    /**
     * Turns attribute strings into numbers with getValue and converts rectangles and single values
     * between the stored form and the drawing form.
     */
    protected CDeviceInfo  mDi;
    protected float mMaxWidth;

    public CObject()
    {
        mTagList = new ArrayList<CTag>();
        mDi = new CDeviceInfo();
        mMaxWidth = 0.0f;
    }

    public abstract int getObjectNodeNum();
    public abstract String getObjectStartNodeName();
    public abstract void setObjectName( String stNewObjectName );
    public abstract ArrayList<CTag> makeObjectTagList();
    public abstract RectF getFrameInsideRect(PointF PrintDpi);
    public abstract boolean drawObject(Canvas canvas, float fMag, boolean enableAntiAlias);
    public abstract boolean drawObject(Canvas canvas, float fMag, int objColor, int labelColor, boolean enableAntiAlias);
    public abstract boolean drawObject(Canvas canvas, float fMag, int objColor, int labelColor,
            boolean enableAntiAlias, PointF printDpi);

    /**
     * Starts at the parser's current event and continues until the end tag named stParentTageName.
     * That end tag is recorded, and the parser is left on it. A failing tag save or a parser or IO
     * exception returns false, and the lists may already be partly filled.
     */
    protected static boolean createObjectList(String stParentTageName, XmlPullParser xpp, ArrayList<CObject> objectList, ArrayList<CTag> tagList ) {
        boolean blResult = false;

        try {
            int eventType = xpp.getEventType();

            String stTagName;
            boolean blLoop = true;
            while (XmlPullParser.END_DOCUMENT != eventType)
            {
                stTagName = xpp.getName();

                switch( eventType ) {
                case XmlPullParser.START_TAG:
                    // Each recognised element is handed to a new object whose saveObject consumes
                    // events up to and including the element's end tag. The object's tags then go
                    // into tagList as the same references, not copies, so later edits made through
                    // the object also show up in tagList.
                    if (stTagName.equals("text:text"))
                    {
                        CText text = new CText();
                        if( !text.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(text);
                        copyTagList( text.mTagList, tagList );
                    }
                    else if (stTagName.equals("image:image"))
                    {
                        CImage image = new CImage();
                        if( !image.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(image);
                        copyTagList( image.mTagList, tagList) ;
                    }
                    else if (stTagName.equals("table:table"))
                    {
                        CTable table = new CTable();
                        if( !table.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(table);
                        copyTagList( table.mTagList, tagList) ;
                    }
                    else if (stTagName.equals("pt:group"))
                    {
                        CGroup group = new CGroup();
                        if( !group.saveObject(xpp) ) {
                            return false;
                        }
                        // A group is not added itself; its child objects are flattened into
                        // objectList, while its tags still go into tagList.
                        copyObjectList( group.mObjectList, objectList );
                        copyTagList( group.mTagList, tagList );
                    }
                    else if (stTagName.equals("draw:rect"))
                    {
                        CRect rect = new CRect();
                        if( !rect.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(rect);
                        copyTagList( rect.mTagList, tagList) ;
                    }
                    else if (stTagName.equals("draw:poly"))
                    {
                        CPoly poly = new CPoly();
                        if( !poly.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(poly);
                        copyTagList( poly.mTagList, tagList) ;
                    }
                    else if (stTagName.equals("barcode:barcode"))
                    {
                        CBarcode barcode = new CBarcode();
                        if( !barcode.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(barcode);
                        copyTagList( barcode.mTagList, tagList) ;
                    }
                    else if (stTagName.equals("text:datetime"))
                    {
                        CDatetime datetime = new CDatetime();
                        if( !datetime.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(datetime);
                        copyTagList( datetime.mTagList, tagList);
                    }
                    else if (stTagName.equals("draw:frame"))
                    {
                        CFrame frame = new CFrame();
                        if( !frame.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(frame);
                        copyTagList( frame.mTagList, tagList );
                    }
                    else if (stTagName.equals("draw:symbol"))
                    {
                        CSymbol symbol = new CSymbol();
                        if( !symbol.saveObject(xpp) ) {
                            return false;
                        }
                        objectList.add(symbol);
                        copyTagList( symbol.mTagList, tagList );
                    }
                    else
                    {
                        // An unrecognised start tag is kept as a plain tag, so its content is
                        // still written back in place.
                        CTag tag = new CTag( CTag.Type.Start );
                        if( !tag.saveTag(xpp) ) {
                            return false;
                        }
                        tagList.add( tag );
                    }

                    break;

                case XmlPullParser.END_TAG:
                    {
                        CTag tag = new CTag( CTag.Type.End );
                        if( !tag.saveTag(xpp) ) {
                            return false;
                        }
                        tagList.add( tag );
                        // The matching parent end tag is added before the loop stops, so tagList
                        // always ends with it when the method succeeds.
                        if (stTagName.equals(stParentTageName))
                        {
                            blLoop = false;
                        }
                    }

                    break;
                    
                case XmlPullParser.TEXT:
                    {
                        CTag tag = new CTag( CTag.Type.NotTag );
                        if( !tag.saveTag(xpp) ) {
                            return false;
                        }
                        tagList.add( tag );
                    }
                    
                    break;
                }

                if( !blLoop ) {
                    break;
                }

                // After an object's saveObject the parser sits on that object's end tag, and this
                // call moves past it.
                eventType = xpp.next();

            }

            blResult = true;

        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }

        return blResult;
    }

    /**
     * Adds the source references to the end of destTagList in order; existing entries are kept.
     */
    protected static void copyTagList(ArrayList<CTag> srcTagList, ArrayList<CTag> destTagList ) {

        for( int i = 0; i < srcTagList.size(); i++ ) {
            destTagList.add( srcTagList.get(i) );
        }
    }

    protected static void copyObjectList(ArrayList<CObject> srcObjectList, ArrayList<CObject> destObjectList ) {

        for( int i = 0; i < srcObjectList.size(); i++ ) {
            destObjectList.add( srcObjectList.get(i) );
        }
    }

    /**
     * Returns an empty string when there is no pt:expanded tag.
     */
    public String getObjectName() {

        String stObjectName = "";
        CTag tag = CTag.getTagByName(mTagList, "pt:expanded");
        if( null != tag ) {
            stObjectName = tag.getAttributeValue("objectName");
        }

        return stObjectName;
    }

    public ObjectType getObjectType() {
        return mObjectType;
    }

    public String getObjectAttributeID()
    {
        String stObjectAttributeID = "";

        CTag tag = CTag.getTagByName(mTagList, "pt:expanded");
        if( null != tag ) {
            stObjectAttributeID = tag.getAttributeValue("ID");
        }

        return stObjectAttributeID;
    }

    /**
     * Builds left/top from the x/y attributes and right/bottom by adding width/height, then passes
     * the result through mDi.toPix. With no pt:objectStyle tag, an all-zero rectangle goes through
     * the same conversion.
     */
    public RectF getRect() {

        RectF rect = new RectF();

        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            rect.left = mDi.getValue(tag.getAttributeValue("x"));
            rect.top = mDi.getValue(tag.getAttributeValue("y"));
            rect.right = rect.left + mDi.getValue(tag.getAttributeValue("width"));
            rect.bottom = rect.top + mDi.getValue(tag.getAttributeValue("height"));
        }
        return mDi.toPix( rect );
    }

    /**
     * Same reading as getRect, but returns the values as getValue produced them, without the toPix
     * step.
     */
    public RectF getRectPt() {

        RectF rect = new RectF();

        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            rect.left = mDi.getValue(tag.getAttributeValue("x"));
            rect.top = mDi.getValue(tag.getAttributeValue("y"));
            rect.right = rect.left + mDi.getValue(tag.getAttributeValue("width"));
            rect.bottom = rect.top + mDi.getValue(tag.getAttributeValue("height"));
        }
        return rect;
    }

    /**
     * toPT gives four strings, stored in order as x, y, width and height. Without a pt:objectStyle
     * tag nothing is stored, and the call has no effect.
     */
    public void setRect( RectF rt ) {

        String [] stRect;

        stRect = mDi.toPT(rt);

        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            tag.setAttributeValue("x", stRect[0]);
            tag.setAttributeValue("y", stRect[1]);
            tag.setAttributeValue("width", stRect[2]);
            tag.setAttributeValue("height", stRect[3]);
        }
    }

    /**
     * Like setRect, but converts with ptToPT, pairing with getRectPt as setRect pairs with
     * getRect.
     */
    public void setRectPt( RectF rt ) {

        String [] stRect;

        stRect = mDi.ptToPT(rt);

        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            tag.setAttributeValue("x", stRect[0]);
            tag.setAttributeValue("y", stRect[1]);
            tag.setAttributeValue("width", stRect[2]);
            tag.setAttributeValue("height", stRect[3]);
        }
    }

    /**
     * Scales the dash pattern by fSizeY, matched against pt:pen style without regard to case. With
     * fSizeY 2, DASH gives intervals {12, 4} and DOT gives {4, 4}. An unknown style or a missing
     * pen tag returns null, which leaves lines solid.
     */
    public DashPathEffect getPathEffect(Float fSizeY)
    {
        DashPathEffect pathEffect = null;
        String stStyle = "";

        CTag tag = CTag.getTagByName(mTagList, "pt:pen");

        if( tag != null )
        {
            stStyle = tag.getAttributeValue("style");

            if( stStyle.equalsIgnoreCase("DASH") )
            {
                pathEffect = new DashPathEffect( new float[]{fSizeY*6.0f, fSizeY*2.0f}, 0.0f );
            }
            else if( stStyle.equalsIgnoreCase("DOT") )
            {
                pathEffect = new DashPathEffect( new float[]{fSizeY*2.0f, fSizeY*2.0f}, 0.0f );
            }
            else if( stStyle.equalsIgnoreCase("DASHDOT") )
            {
                pathEffect = new DashPathEffect( new float[]{fSizeY*6.0f, fSizeY*2.0f, fSizeY*2.0f, fSizeY*2.0f}, 0.0f );
            }
            else if( stStyle.equalsIgnoreCase("DASHDOTDOT") )
            {
                pathEffect = new DashPathEffect( new float[]{fSizeY*6.0f, fSizeY*2.0f, fSizeY*2.0f, fSizeY*2.0f, fSizeY*2.0f, fSizeY*2.0f}, 0.0f );
            }
        }
        return pathEffect;
    }

    /**
     * Reads widthY through getValue and toPixX. Returns 0 when there is no pt:pen tag.
     */
    public Float getPenSize()
    {
        Float fWidthY = 0.0f;
        CTag tag = CTag.getTagByName(mTagList, "pt:pen");
        if( tag != null)
        {
            fWidthY = mDi.getValue(tag.getAttributeValue("widthY"));
            fWidthY = mDi.toPixX(fWidthY);
        }

        return fWidthY;
    }

    /**
     * Converts back with toPtX and stores the result as widthY. Does nothing when there is no
     * pt:pen tag.
     */
    public void setPenSize( float fPenSize ) {

        CTag tag = CTag.getTagByName(mTagList, "pt:pen");
        if( tag != null) {
            String stWidthY;
            stWidthY = mDi.toPtX( fPenSize );
            tag.setAttributeValue("widthY", stWidthY);
        }
    }

    public String getAnchor() {
        String stAnchor = "";
        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            stAnchor = tag.getAttributeValue("anchor");
        }
        return stAnchor;
    }

    public void setAnchor( String stAnchor ) {
        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            tag.setAttributeValue("anchor", stAnchor);
        }
    }
    
    /**
     * Returns the label colour only when the brush style is PATTERN and the id is "0"; every other
     * case, including a missing brush tag, returns nDefaultColor.
     */
    protected int getColor( int nDefaultColor, int nLabelPropertyObjectColor ) {
        int nColor = nDefaultColor;
        CTag tagBrush = CTag.getTagByName( mTagList, "pt:brush" );
        if( null != tagBrush) {
            String stBrushStyle = tagBrush.getAttributeValue("style");
            String stBrushId = tagBrush.getAttributeValue("id");
            if (stBrushStyle.equals("PATTERN"))
            {
                if (stBrushId.equals("0"))
                {
                    nColor = nLabelPropertyObjectColor;
                }
            }
        }
        return nColor;
    }

    /**
     * Defaults to black. A PATTERN brush with id "0" gives white, id "1" gives black, and any
     * other id keeps black.
     */
    protected int getColor() {
        int nBrushColor = Color.BLACK;
        CTag tagBrush = CTag.getTagByName( mTagList, "pt:brush" );
        if( null != tagBrush) {
            String stBrushStyle = tagBrush.getAttributeValue("style");
            String stBrushId = tagBrush.getAttributeValue("id");
            if (stBrushStyle.equals("PATTERN"))
            {
                if (stBrushId.equals("0"))
                {
                    nBrushColor = Color.WHITE;
                }
                else if (stBrushId.equals("1"))
                {
                    nBrushColor = Color.BLACK;
                }
            }
        }
        return nBrushColor;
    }

    /**
     * Returns 0 when there is no pt:objectStyle tag; otherwise the angle attribute is parsed as a
     * float.
     */
    protected float getAngle() {
        float fAngle = 0;
        CTag tag = CTag.getTagByName( mTagList, "pt:objectStyle" );
        if( null != tag) {
            fAngle = Float.parseFloat(tag.getAttributeValue("angle"));
        }
        return fAngle;
    }

    /**
     * Scales horizontal edges by fHMag and vertical edges by fVMag. For example, left 10 with
     * fHMag 2 gives 20, and top 10 with fVMag 3 gives 30.
     */
    protected RectF byMag( RectF rt, float fHMag, float fVMag ) {

        RectF rtMag = new RectF();
        rtMag.left = rt.left * fHMag;
        rtMag.top = rt.top * fVMag;
        rtMag.right = rt.right * fHMag;
        rtMag.bottom = rt.bottom * fVMag;
        return rtMag;
    }

    protected PointF byMag( PointF pt, float fMag ) {
        PointF ptMag = new PointF();
        ptMag.x = pt.x * fMag;
        ptMag.y = pt.y * fMag;
        return ptMag;
    }

    /**
     * Records start, end and text events from the current one onward. It stops after recording the
     * first end tag whose name is in the list below, even if that tag is nested. The parser is not
     * advanced past that end tag, so createObjectList's next() does that.
     */
    protected boolean saveObject(XmlPullParser xpp) {
        boolean blResult = false;

        try {
            int eventType = xpp.getEventType();

            String stTagName;
            boolean blLoop = true;
            while (XmlPullParser.END_DOCUMENT != eventType)
            {
                stTagName = xpp.getName();

                switch( eventType ) {
                case XmlPullParser.START_TAG:
                    {
                        CTag tag = new CTag( CTag.Type.Start );
                        if( !tag.saveTag(xpp) ) {
                            return false;
                        }
                        mTagList.add( tag );
                    }

                    break;

                case XmlPullParser.END_TAG:
                    {
                        CTag tag = new CTag( CTag.Type.End );
                        if( !tag.saveTag(xpp) ) {
                            return false;
                        }
                        mTagList.add( tag );
                        // table:table and pt:group are not in this list, so for those elements
                        // this loop keeps going past their end tags.
                        if( stTagName.equals("text:text")
                         || stTagName.equals("image:image")
                         || stTagName.equals("draw:rect")
                         || stTagName.equals("draw:poly")
                         || stTagName.equals("barcode:barcode")
                         || stTagName.equals("text:datetime")
                         || stTagName.equals("draw:symbol")
                         || stTagName.equals("draw:frame")
                         )
                        {
                            blLoop = false;
                        }
                    }

                    break;

                case XmlPullParser.TEXT:
                    {
                        CTag tag = new CTag( CTag.Type.NotTag );
                        if( !tag.saveTag(xpp) ) {
                            return false;
                        }
                        mTagList.add( tag );
                    }

                    break;
                }

                if( !blLoop ) {
                    break;
                }

                eventType = xpp.next();
            }

            blResult = true;

        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }

        return blResult;
    }

    /**
     * Writes the tags in list order and returns false at the first tag that fails or on an
     * IllegalArgumentException or IllegalStateException. Tags written before the failure stay in
     * the serializer.
     */
    protected boolean writeObject(XmlSerializer serializer)
    {
        boolean blResult = false;

        try {

            int nSize = mTagList.size();

            for( int i = 0; i < nSize; i++ ) {
                CTag tag = mTagList.get( i );
                if( !tag.writeTag(serializer) ) {
                    return false;
                }
            }

            blResult = true;
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        }

        return blResult;
    }

    /**
     * Accepts null and skips bitmaps that are already recycled, so calling it twice on the same
     * bitmap does nothing more.
     */
    protected void releaseBmp( Bitmap bitmap ) {
        if (null != bitmap) {
            if( !bitmap.isRecycled() ) {
                bitmap.recycle();
            }
        }
    }
    
    public String getlinkStatus()
    {
        String linkStatus = "";
        CTag tag = CTag.getTagByName( mTagList, "pt:expanded" );
        if( null != tag) {
            linkStatus = tag.getAttributeValue("linkStatus");
        }
        return linkStatus;
    }

    public void setLinkStatus( String stLinkStatus) {
        CTag tag = CTag.getTagByName( mTagList, "pt:expanded" );
        if( null != tag) {
            tag.setAttributeValue("linkStatus", stLinkStatus);
        }
    }

    public String getlinkID()
    {
        String linkID = "";
        CTag tag = CTag.getTagByName( mTagList, "pt:expanded" );
        if( null != tag) {
            linkID = tag.getAttributeValue("linkID");
        }
        return linkID;
    }

    public void setLinkID( String stLinkID) {
        CTag tag = CTag.getTagByName( mTagList, "pt:expanded" );
        if( null != tag) {
            tag.setAttributeValue("linkID", stLinkID);
        }
    }

    /**
     * Replaces the list reference itself, so later reads and writes go to the caller's list.
     */
    public void setTagList( ArrayList<CTag> tagList ) {
        mTagList = tagList;
    }

    /**
     * Does nothing in this class.
     */
    public void updateLinkObjectData( CObject obj ) {
        return;
    }

    public void updateLinkObjectProperties( CObject obj ) {
        return;
    }

    /**
     * Stores the value in mMaxWidth, which starts at 0.
     */
    public void setMaxWidth( float maxSize ) {
        mMaxWidth = maxSize;
    }

}
