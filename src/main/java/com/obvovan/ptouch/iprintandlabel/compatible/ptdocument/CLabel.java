/*
 * Holds the parsed label.xml document. tagParse splits each style:sheet element into a CSheet
 * holding that sheet's objects and tags, and it also appends those tags, together with every other
 * event, to the inherited mTagList. Both lists therefore share the same CTag instances, so an edit
 * made through a sheet is visible in the document list. Size, print area, orientation and paper
 * color all act on the sheet named by the pt:body currentSheet attribute.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CLabel extends CDocument {
    /**
     * Sheets in file order, one per style:sheet element read by tagParse.
     */
    private ArrayList<CSheet> mSheetList = new ArrayList<CSheet>();    // 【内部クラス】シートリスト
    /**
     * Largest number found in any pt:expanded objectName; it stays 0 when no name carries digits.
     */
    private int m_nObjectNum=0;
    /**
     * Taken from pt:body; getCurrentSheet compares it with each sheet's first attribute value.
     */
    private String mCurrentSheet;                        // 【定数】  カレントシートの名前


    /**
     * Returns a new array of the current sheet's objects, but the elements are the sheet's own
     * CObject instances, so setRect on them changes the sheet.
     */
    protected CObject[] getObjectList() {
        CSheet sheet = getCurrentSheet();
        return sheet.objectList.toArray(new CObject[0]);

    }

    /**
     * ラベルサイズの取得
     * 左余白＋印字幅＋右余白/上余白＋印字幅＋下余白
     * @return PointF
     */
    protected PointF getLabelSize() {
        PointF pt = new PointF(0,0);
        //現在のシートを取得する
        CSheet sheet = getCurrentSheet();

        //Devinfoクラスを生成する
        CDeviceInfo deviceInfo = new CDeviceInfo();

        //backGroundタグからx,y,width,heightの値を取得する
        CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
        // The background offset counts as both margins, e.g. width 100 with x 5 gives 110; with no
        // backGround tag the size stays 0,0.
        if(tag != null) {
            float w = deviceInfo.getValue(tag.getAttributeValue("width"));
            float x = deviceInfo.getValue(tag.getAttributeValue("x"));
            pt.x = w + x*2;
            float h = deviceInfo.getValue(tag.getAttributeValue("height"));
            float y = deviceInfo.getValue(tag.getAttributeValue("y"));
            pt.y =  h + y*2;
        }
        //PT→pix変換
        return deviceInfo.toPix(pt);
    }
    /**
     * プリント領域を内容を四角で返す
     * @return RectF
     */
    protected RectF getPrintRect() {
        RectF rectF = new RectF();

        //現在のシートを取得する
        CSheet sheet = getCurrentSheet();

        //Devinfoクラスを生成する
        CDeviceInfo deviceInfo = new CDeviceInfo();

        //backGroundタグからx,y,width,heightの値を取得する
        CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
        // For example, x 5, y 10, width 100 and height 30 give 5,10 to 105,40 in pt before pixel
        // conversion; with no backGround tag an empty rectangle is converted.
        if(tag != null) {
            rectF.left = deviceInfo.getValue(tag.getAttributeValue("x"));
            rectF.top = deviceInfo.getValue(tag.getAttributeValue("y"));
            rectF.right = rectF.left + deviceInfo.getValue(tag.getAttributeValue("width"));
            rectF.bottom = rectF.top + deviceInfo.getValue(tag.getAttributeValue("height"));
        }

        //PT→pix変換
        return deviceInfo.toPix(rectF);
    }

    /**
     * 印刷方向設定
     * @return String（"up｜down｜left｜right"）
     */
    protected String getOrientation() {
        //現在のシートを取得する
        CSheet sheet = getCurrentSheet();
        //styl:paperタグを検索
        CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
        if(tag != null) {
            return tag.getAttributeValue("orientation");
        }
        // An empty string is returned when the current sheet has no style:paper tag.
        return "";
    }
    /**
     * 印刷方向変更
     * @param value String（"up｜down｜left｜right"）
     */
    protected void setOrientation(String value) {
        // The old area must be read before the swap, because the object mapping needs both the old
        // and the new area; nothing happens when the value equals the current orientation.
        if (isChangeOrientation(value)) {
            //装飾の変更前の領域をしまっておく
            RectF rect = getPrintRect();
            //装飾の変更
            changeOrientationDrawRect(value);
            // オブジェクトの位置変更
            changeOrientationObjectRect(rect);
        }
    }
    protected void setOrientationForSimpleLabel(String value) {
        if (isChangeOrientation(value)) {
            changeOrientationDrawRect(value);
        }

    }
    /**
     *　印刷方向変更の判断
     * @param value
     * @return 変更有無
     */
    private boolean isChangeOrientation(String value) {
        return !getOrientation().equals(value);
    }
    /**
     * 装飾の変更
     * 　xとy //width heughを入れ替える
     * @param value String（"up｜down｜left｜right"）
     */
    private void changeOrientationDrawRect(String value){
        // The orientation is written first, then the background values are exchanged as raw
        // strings, e.g. x 5, y 10, width 100, height 30 becomes x 10, y 5, width 30, height 100.
        CSheet sheet = getCurrentSheet();
        CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
        if(tag != null) {
            tag.setAttributeValue("orientation" ,value);
        }
        //backGroundタグを検索
        tag = CTag.getTagByName(sheet.tagList, "style:backGround");
        if(tag != null) {
            //x,y
            String str = tag.getAttributeValue("x");
            tag.setAttributeValue("x", tag.getAttributeValue("y"));
            tag.setAttributeValue("y", str);
            //width,height
            str = tag.getAttributeValue("width");
            tag.setAttributeValue("width", tag.getAttributeValue("height"));
            tag.setAttributeValue("height", str);
        }
    }
    /**
     * すべてのオブジェクトの装飾を変更
     * @param rectF 変更前のpt:backGround タグ
     */
    private void changeOrientationObjectRect(RectF rectF) {
        // 変更後の印字領域(pix)
        RectF backGroundRect = getPrintRect();
        // (縦横比)変更後÷変更前
        float scaleRateW = backGroundRect.width() / rectF.width();
        // Each rate is new size over old size, e.g. old 100 by 30 and new 30 by 100 give 0.3 and
        // about 3.33; a zero old width or height makes the rate infinite or NaN.
        float scaleRateH = backGroundRect.height() / rectF.height();
        // 全てのオブジェクトを変更する
        CObject[] ob = getObjectList();
        // One rectangle is reused for all objects, which works because setRect converts it to
        // strings at once and keeps no reference.
        RectF textBoxRectF = new RectF();
        for (CObject o : ob) {
            RectF rect = o.getRect();
            // 変更後の開始座標を計算
            textBoxRectF.left = backGroundRect.left + ((rect.left - rectF.left) * scaleRateW);
            textBoxRectF.top = backGroundRect.top + ((rect.top - rectF.top) * scaleRateH);
            //変更後の幅、高さの座標を計算
            textBoxRectF.right = textBoxRectF.left + rect.width() * scaleRateW;
            textBoxRectF.bottom = textBoxRectF.top + rect.height() * scaleRateH;

            o.setRect(textBoxRectF);
        }
    }
     /**
     * 現在のシートを返す
     * @return CSheet
     */
    private CSheet getCurrentSheet() {
        int count = mSheetList.size();
        for(int i=0; i<count; i++) {
            // The first tag of a sheet is its opening style:sheet tag; the first sheet whose first
            // attribute value matches wins, and null is returned when none matches.
            if(mSheetList.get(i).tagList.get(0).mAttributeValue.get(0).equals(mCurrentSheet)) {
                return (mSheetList.get(i));
            }
        }    
        return null;
    }

    /**
     * ライブラリーバージョンの取得
     * @return String
     */
    protected String getLibraryVersion() {
        CTag pt = CTag.getTagByName(mTagList, "pt:document");
        if(pt == null) return "";
        return pt.getAttributeValue("generator");
    }
    /**
     * ライブラリーバージョンの設定
     * @param version String
     */
    protected void setLibraryVersion(String version) {
        CTag pt = CTag.getTagByName(mTagList, "pt:document");
        if(pt == null) return;
        pt.setAttributeValue("generator", version);
    }
    
    /**
     * ラベルファイルの解析
     * @param xpp XmlPullParser
     * @return Boolean
     */
    @Override
    public boolean tagParse(XmlPullParser xpp) {
        try {
            int event = xpp.getEventType();
            String str;
            while(XmlPullParser.END_DOCUMENT != event) {
                str = xpp.getName();
                switch(event) {
                case XmlPullParser.START_TAG:
                    // The sheet parser consumes events up to the sheet's end tag, so the next call
                    // moves past the whole sheet; its tags are then appended here as shared
                    // references.
                    if(str.equals("style:sheet")) {
                        CSheet sheet = new CSheet();
                        if(!sheet.saveSheet(xpp)) return false;
                        mSheetList.add(sheet);
                        copyTagList(sheet.tagList, mTagList);
                    } else if(str.equals("pt:body")) {
                        int c = xpp.getAttributeCount();
                        for(int i=0; i < c; i++) {
                            if(xpp.getAttributeName(i).equals("currentSheet")) {
                                mCurrentSheet = xpp.getAttributeValue(i);
                                break;
                            }
                        }
                        CTag tag = new CTag(CTag.Type.Start);
                        if(tag.saveTag(xpp)) mTagList.add(tag);
                    } else {
                        CTag tag = new CTag(CTag.Type.Start);
                        if(tag.saveTag(xpp)) mTagList.add(tag);
                    }
                    break;
                case XmlPullParser.TEXT:
                    // A text event that fails to save aborts the parse, while start and end tags
                    // that fail to save are simply left out.
                    CTag tag = new CTag(CTag.Type.NotTag);
                    if(!tag.saveTag(xpp)) return false;
                    mTagList.add(tag);
                    break;
                case XmlPullParser.END_TAG:
                    tag = new CTag(CTag.Type.End);
                    if(tag.saveTag(xpp)) mTagList.add(tag);
                    break;
                }
                event = xpp.next();
            }
            // m_nObjectNum（追加オブジェクト番号）を取得する
            for (int i = 0; i < mTagList.size(); i++) {
                String strTagName=mTagList.get(i).getTagName();
                if(strTagName!=null && strTagName.equals("pt:expanded")){
                    String strObject=mTagList.get(i).getAttributeValue("objectName").replaceAll("[^0-9]", "");
                    if("".equals(strObject)){
                    }
                    else{
                        int nObjectNum=Integer.parseInt(strObject);
                        if(nObjectNum>=m_nObjectNum){
                            m_nObjectNum=nObjectNum;
                        }
                    }
                }
            }
            return true;
        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
           return false;
        }
    }
    /**
     * tagListをコピー
     * @param src
     * @param dest
     */
    private void copyTagList(ArrayList<CTag> src, ArrayList<CTag> dest) {
        int i;
        // Copies references, so a later edit to a tag shows in both lists.
        for(i=0; i < src.size(); i++) dest.add(src.get(i));
    }

    /**
     * ラベル色の取得
     * @return String(#000000)
     */
    public String getLabelColor() {
        // The getter reads the first style:paper tag anywhere in the document, while the setter
        // writes the one in the current sheet; with a single sheet both are the same shared tag.
        CTag tag = CTag.getTagByName(mTagList, "style:paper");
        if (tag != null) return tag.getAttributeValue("paperColor");
        return "";
    }

    /**
     * ラベル色の設定
     * @param color String(#000000)
     */
    public void setLabelColor(String color) {
        // A missing hash is prefixed, e.g. FF0000 becomes #FF0000; no other format check is made.
        if (!color.startsWith("#")) {
            StringBuilder builder = new StringBuilder(color);
            builder.insert(0, "#");
            color = new String(builder);
        }

        //現在のシートを取得する
        CSheet sheet = getCurrentSheet();

        //styl:paperタグを検索
        CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
        if(tag != null) {
            tag.setAttributeValue("paperColor" ,color);
        }
    }
    /**
     * One style:sheet element: its text and image objects plus every tag inside it, the objects'
     * tags included, in file order.
     */
    private class CSheet {
        public ArrayList<CObject> objectList = new ArrayList<CObject>(); // 【内部クラス】オブジェクトリスト
        private ArrayList<CTag> tagList = new ArrayList<CTag>();         // 【内部クラス】タグリスト

        private boolean saveSheet(XmlPullParser xpp) {
            return CObject.createObjectList("style:sheet", xpp, objectList, tagList);
        }
    }
}
