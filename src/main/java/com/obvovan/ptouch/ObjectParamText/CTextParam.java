/*
 * Builds the flat tag sequence for one text object: the common object style, font info, text
 * control, alignment and style tags, a data element holding the text itself, and a string item
 * with its own font info. Setters write into the component objects held in the fields.
 * MakeTextTagList then walks two parallel arrays by index, makes a start, end or text-only CTag
 * for each entry, and attaches attribute arrays to the start tags that have them. Values must be
 * set before the list is built.
 */
package com.obvovan.ptouch.ObjectParamText;

import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamCommon.CData;
import com.obvovan.ptouch.ObjectParamCommon.CObjectStyle;
import com.obvovan.ptouch.ptdocument.CTag;

import java.util.ArrayList;

public class CTextParam {


    /**
     * One holder per attribute group, read each time the list is built; cFontInfo serves both
     * text:ptFontInfo blocks, so setFontName changes the logFont name in both.
     */
    CObjectStyle cObjectStyle = new CObjectStyle();
    CFontInfo cFontInfo = new CFontInfo();
    CTextControl cTextControl = new CTextControl();
    CTextAlign cTextAlign = new CTextAlign();
    CTextStyle cTextStyle = new CTextStyle();
    CData cData = new CData();
    CStringItem cStringItem = new CStringItem();

    // 順番大事
    // pt:data の下には、NOTTAGがある。

    String[] stNodeNameArray = {
            "text:text",
            "pt:objectStyle",
            "pt:pen",
            "pt:pen",
            "pt:brush",
            "pt:brush",
            "pt:expanded",
            "pt:expanded",
            "pt:objectStyle",
            "text:ptFontInfo",
            "text:logFont",
            "text:logFont",
            "text:fontExt",
            "text:fontExt",
            "text:ptFontInfo",
            "text:textControl",
            "text:textControl",
            "text:textAlign",
            "text:textAlign",
            "text:textStyle",
            "text:textStyle",
            "pt:data",
            null,
            "pt:data",
            "text:stringItem",
            "text:ptFontInfo",
            "text:logFont",
            "text:logFont",
            "text:fontExt",
            "text:fontExt",
            "text:ptFontInfo",
            "text:stringItem",
            "text:text"
    };
    /**
     * Type of each tag, index for index with stNodeNameArray; both hold 33 entries. The NOTTAG at
     * index 22 pairs with the null name and marks the text content between the pt:data start and
     * end.
     */
    String[] stTagTypeArray = {
            "START",
            "START",
            "START",
            "END",
            "START",
            "END",
            "START",
            "END",
            "END",
            "START",
            "START",
            "END",
            "START",
            "END",
            "END",
            "START",
            "END",
            "START",
            "END",
            "START",
            "END",
            "START",
            "NOTTAG",
            "END",
            "START",
            "START",
            "START",
            "END",
            "START",
            "END",
            "END",
            "END",
            "END"
    };


    public void setRect(RectF drawRect){
        cObjectStyle.setRect(drawRect);
    }

    public void setFontName(String stNewFontName){
        cFontInfo.setFontName(stNewFontName);
    }

    public void setData(String stNewData){
        cData.setData(stNewData);
    }

    /**
     * Writes the orgPoint slot of text:textStyle, not the size in text:fontExt, which keeps its
     * default.
     */
    public void setSizePt(String stNewSize){
        cTextStyle.setSizePt(stNewSize);
    }

    public void setCharSpace(String stNewCharSpace){
        cTextStyle.setCharSpace(stNewCharSpace);
    }

    public void setLineSpace(String stNewLineSpace){
        cTextStyle.setLineSpace(stNewLineSpace);
    }


    /**
     * Returns text:text, the outermost tag.
     */
    public String getObjectStartNodeName() {
        return stNodeNameArray[0];
    }

    /**
     * Returns 33 with the arrays as they stand.
     */
    public int getObjectNodeNum() {
        return stNodeNameArray.length;
    }

    public void setObjectName(String stNewObjectName){
        cObjectStyle.setObjectName(stNewObjectName);
    }

    public ArrayList<CTag> MakeTextTagList(){

        ArrayList<CTag> TagList = new ArrayList<CTag>();
        int nNodeNum = stNodeNameArray.length;
        for (int i=0;i<nNodeNum;i++) {
            String[] stNameArray = null;
            String[] stValueArray = null;

            CTag tag;
            // Anything other than START or END, which here means only NOTTAG, becomes a NotTag
            // entry.
            if (stTagTypeArray[i].equals("START")) {
                tag = new CTag(CTag.Type.Start);
            } else if (stTagTypeArray[i].equals("END")) {
                tag = new CTag(CTag.Type.End);
            } else {
                // data要素、空の要素
                tag = new CTag(CTag.Type.NotTag);
            }
            // The NOTTAG entry gets a null name here, and only for that entry is the null text
            // replaced further down.
            tag.setTagName(stNodeNameArray[i]);
            tag.setText(null);

            // Start tags whose names have no branch here, namely text:text, text:ptFontInfo and
            // pt:data, leave both arrays null and get no attributes.
            if (stTagTypeArray[i].equals("START")) {

                if (stNodeNameArray[i].equals("pt:objectStyle")) {
                    stNameArray = cObjectStyle.getObjectStyleName();
                    stValueArray = cObjectStyle.getObjectStyleValue();
                }
                else if (stNodeNameArray[i].equals("pt:pen")) {
                    stNameArray = cObjectStyle.getPenName();
                    stValueArray = cObjectStyle.getPenValue();
                }
                else if (stNodeNameArray[i].equals("pt:brush")) {
                    stNameArray = cObjectStyle.getBrushName();
                    stValueArray = cObjectStyle.getBrushValue();
                }
                else if (stNodeNameArray[i].equals("pt:expanded")) {
                    stNameArray = cObjectStyle.getExpandedName();
                    stValueArray = cObjectStyle.getExpandedValue();
                }

                else if (stNodeNameArray[i].equals("text:logFont")) {
                    stNameArray = cFontInfo.getLogFontName();
                    stValueArray = cFontInfo.getLogFontValue();
                }
                else if (stNodeNameArray[i].equals("text:fontExt")) {
                    stNameArray = cFontInfo.getFontExtName();
                    stValueArray = cFontInfo.getFontExtValue();
                }
                else if (stNodeNameArray[i].equals("text:textControl")) {
                    stNameArray = cTextControl.getTextControlName();
                    stValueArray = cTextControl.getTextControlValue();
                }
                else if (stNodeNameArray[i].equals("text:textAlign")) {
                    stNameArray = cTextAlign.getTextAlignName();
                    stValueArray = cTextAlign.getTextAlignValue();
                }
                else if (stNodeNameArray[i].equals("text:textStyle")) {
                    stNameArray = cTextStyle.getTextStyleName();
                    stValueArray = cTextStyle.getTextStyleValue();
                }

                else if (stNodeNameArray[i].equals("text:stringItem")) {
                    stNameArray = cStringItem.getStringItemName();
                    stValueArray = cStringItem.getStringItemValue();
                }
            }

            else if (stTagTypeArray[i].equals("NOTTAG")) {
                // 空の要素
                // pt:data 要素だけが、そうなっている。
                if (stNodeNameArray[i-1].equals("pt:data")) {
                    // The check reads the previous name, so a NOTTAG entry can never be first in
                    // the arrays; only element 0 of the data value array becomes the tag text, and
                    // no attributes are set because stNameArray stays null.
                    stValueArray = cData.getDataValue();
                    tag.setText(stValueArray[0]);
                }

            }

            // Both arrays must be present, so end tags and the NOTTAG entry skip this step.
            if ((stNameArray != null) && (stValueArray != null)) {
                tag.setAttributeForAddObj(stNameArray, stValueArray);
            }

            // Every index yields exactly one tag, so the list size always equals
            // getObjectNodeNum().
            TagList.add(tag);
        }

        return TagList;
    }


}
