/*
 * Base for label objects read from a sheet. createObjectList turns text:text and image:image
 * elements into CText and CImage objects and puts every other event into the sheet's tag list.
 * Each object reads its geometry, angle and brush color from its own tags. The rectangle is read
 * from pt:objectStyle in pt, cached as strings in rectParam, and returned in pixels through
 * CDeviceInfo; setRect replaces that cache.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.graphics.Color;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CObject {
    public static enum ObjectType {        // オブジェクト種別
        Text,    // 【ObjectType】文字列
        Image;    // 【ObjectType】イメージ
    }

    protected ObjectType mObjectType;            // 【プロパティ】オブジェクト種別
    /**
     * Every event of this object's element in file order; the same CTag instances are also added
     * to the sheet's tag list.
     */
    protected ArrayList<CTag> mTagList = new ArrayList<CTag>();    // 【内部実装】  タグリスト
    protected CDeviceInfo mDi = new CDeviceInfo();                // 【内部実装】  他レイヤーアクセスクラス
    /**
     * Null until the first getRect that finds a pt:objectStyle tag, or until any setRect; after
     * that, getRect reads this cache instead of the tag.
     */
    private RectParam rectParam;

    protected float mMaxWidth = 0;

    private class RectParam {
        String x;
        String y;
        String width;
        String height;
    }

    /**
     * Collects events from the current one until the end tag named by text, returning true there
     * or at document end; any save failure or parser error returns false at once.
     */
    protected static boolean createObjectList(String text, XmlPullParser xpp, ArrayList<CObject> objectList, ArrayList<CTag> tagList) {
        try {
            int event = xpp.getEventType();
            String str;
            while(XmlPullParser.END_DOCUMENT != event) {
                str = xpp.getName();
                switch(event) {
                    case XmlPullParser.START_TAG:
                        // The object reads its whole element and leaves the parser on its end tag,
                        // so the next call to next moves past it.
                        if(str.equals("text:text")) {
                            CText text1 = new CText();
                            if(!text1.saveObject(xpp)) return false;
                            objectList.add(text1);
                            copyTagList(text1.mTagList, tagList);
                        }
                        else if(str.equals("image:image")) {
                            CImage image = new CImage();
                            if(!image.saveObject(xpp)) return false;
                            objectList.add(image);
                            copyTagList(image.mTagList, tagList);
                        }
                        else {
                            CTag tag = new CTag(CTag.Type.Start);
                            if(!tag.saveTag(xpp)) return false;
                            tagList.add(tag);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        CTag tag = new CTag(CTag.Type.NotTag);
                        if(!tag.saveTag(xpp)) return false;
                        tagList.add(tag);
                        break;
                    case XmlPullParser.END_TAG:
                        tag = new CTag(CTag.Type.End);
                        if(!tag.saveTag(xpp)) return false;
                        tagList.add(tag);
                        // The closing tag is stored before returning, so the list ends with it.
                        if(str.equals(text)) return true;
                        break;
                }
                event = xpp.next();
            }
            return true;
        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public abstract boolean drawObject(int mode, int tapePrintWidth, boolean isPrete);

    /**
     * tagListをコピー
     *
     * @param src
     * @param dest
     */
    protected static void copyTagList(ArrayList<CTag> src, ArrayList<CTag> dest) {
        int i;
        for (i = 0; i < src.size(); i++) dest.add(src.get(i));
    }

    // param情報作成
    private void createRectParam(CTag objectStyleTag){
        rectParam = new RectParam();
        rectParam.x = objectStyleTag.getAttributeValue("x");
        rectParam.y = objectStyleTag.getAttributeValue("y");
        rectParam.width = objectStyleTag.getAttributeValue("width");
        rectParam.height = objectStyleTag.getAttributeValue("height");
    }
    // 矩形（座標情報ptタグ→pix）取得
    public RectF getRect() {
        RectF rectF = new RectF();
        CTag tag = CTag.getTagByName(mTagList, "pt:objectStyle");
        if(tag != null) {
            // 座標情報ptからpix変換する
            if(rectParam == null)createRectParam(tag);
            rectF.left = mDi.getValue(rectParam.x);
            rectF.top = mDi.getValue(rectParam.y);
            rectF.right = rectF.left + mDi.getValue(rectParam.width);
            rectF.bottom = rectF.top + mDi.getValue(rectParam.height);
        }
        // Without a pt:objectStyle tag, a zero rectangle is converted.
        return mDi.toPix(rectF);        // pix変換
    }

    // 矩形（座標情報）設定
    public void setRect(RectF rect) {
        // Pixels are converted back to pt strings in the order x, y, width, height; the tag
        // attributes themselves are left unchanged.
        String strings[] = mDi.toPT(rect);        // pt変換
        rectParam = new RectParam();
        rectParam.x = strings[0];
        rectParam.y = strings[1];
        rectParam.width = strings[2];
        rectParam.height = strings[3];
    }
    /**
     * 印刷色のモードを取得する
     *
     * @param intbegin 黒色のモード
     * @param intend   黒色以外のモード
     * @return int
     */
    protected int getColor(int intbegin, int intend) {
        // Returns intend only for a brush with style PATTERN and id 0; otherwise, including when
        // there is no pt:brush tag, it returns intbegin.
        int intReturn = intbegin;

        // pt:brushタグの検索
        CTag tag = CTag.getTagByName(mTagList, "pt:brush");
        if (tag != null) {
            // style属性、id属性の値を取得する
            String strStyle = tag.getAttributeValue("style");
            String strID = tag.getAttributeValue("id");

            // PATTERN,0(白)を判定する
            if (strStyle.equals("PATTERN") && strID.equals("0")) {
                intReturn = intend;
            }
        }

        //返す
        return intReturn;
    }
    
    /**
     * 印刷色を取得する（白黒のみ対応）
     * @return int
     */
    protected int getColor() {
        int intReturn = Color.BLACK;        // 戻り値
        // pt:brushタグの検索
        CTag tag = CTag.getTagByName(mTagList, "pt:brush");
        if(tag != null) {
            // style属性、id属性の値を取得する
            String strStyle = tag.getAttributeValue("style");
            String strID = tag.getAttributeValue("id");
            
            // PATTERN,0(白)を判定する
            if(strStyle.equals("PATTERN")) {
                if(strID.equals("0")) intReturn = Color.WHITE;
                else if(strID.equals("1")) intReturn = Color.BLACK;
            }
        }
        //返す
        return intReturn;
    }

    /**
     * 角度を取得する
     * @return float
     */
    protected float getAngle() {
        float fReturn = 0;        // 戻り値
        CTag tag = CTag.getTagByName(mTagList, "pt:objectStyle");
        // The angle is parsed from text; without a pt:objectStyle tag, 0 is returned.
        if(tag != null) {
            fReturn = Float.parseFloat(tag.getAttributeValue("angle"));
        }
        return fReturn;
    }
    
    /**
     * オブジェクトの解析
     * @param xpp XmlPullParser
     * @return Boolean
     */
    protected boolean saveObject(XmlPullParser xpp) {
        
        try {
            // Stores every start, text and end event from the object's start tag onward and stops
            // after storing the first closing text:text or image:image tag.
            int event = xpp.getEventType();
            String str;
            while(XmlPullParser.END_DOCUMENT != event) {
                str = xpp.getName();
                switch(event) {
                case XmlPullParser.START_TAG:
                    CTag tag = new CTag(CTag.Type.Start);
                    if(!tag.saveTag(xpp)) return false;
                    mTagList.add(tag);
                    break;
                case XmlPullParser.TEXT:
                    tag = new CTag(CTag.Type.NotTag);
                    if(!tag.saveTag(xpp)) return false;
                    mTagList.add(tag);
                    break;
                case XmlPullParser.END_TAG:
                    tag = new CTag(CTag.Type.End);
                    if(!tag.saveTag(xpp)) return false;
                    mTagList.add(tag);
                    if(str.equals("text:text")) return true;
                    if(str.equals("image:image")) return true;
                    break;
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
