/*
 * Builds the flat sequence of start and end tags that describes one symbol object, with its
 * rectangle, object name, font name and character code carried as attributes. Setters write into
 * the CObjectStyle and CSymbolStyle fields. MakeSymbolTagList then walks two parallel arrays by
 * index, creating one CTag per entry and attaching name and value arrays to the start tags that
 * take them. Values must be set before the list is built, or they will not appear in it.
 */
package com.obvovan.ptouch.ObjectParamSymbol;

import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamCommon.CObjectStyle;
import com.obvovan.ptouch.ptdocument.CTag;

import java.util.ArrayList;

public class CSymbolParam {

    CObjectStyle cObjectStyle = new CObjectStyle();
    CSymbolStyle cSymbolStyle = new CSymbolStyle();

    /**
     * Tag names in output order, matched index for index with stTagTypeArray, so both arrays must
     * keep the same length; pen, brush and expanded each open and close at once inside
     * pt:objectStyle.
     */
    String[] stNodeNameArray = {
        "draw:symbol",
        "pt:objectStyle",
        "pt:pen",
        "pt:pen",
        "pt:brush",
        "pt:brush",
        "pt:expanded",
        "pt:expanded",
        "pt:objectStyle",
        "draw:symbolStyle",
        "draw:symbolStyle",
        "draw:symbol"
    };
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
            "END",
            "END"
    };

    public void setCode(String stNewCode) {
        cSymbolStyle.setCode(stNewCode);
    }

    public void setFontName(String stNewFontName) {
        cSymbolStyle.setFontName(stNewFontName);
    }

    public void setRect(RectF drawRect){
        cObjectStyle.setRect(drawRect);
    }

    public void setObjectName(String stNewObjectName) {
        cObjectStyle.setObjectName(stNewObjectName);
    }

    public String getObjectStartNodeName() {
        return stNodeNameArray[0];
    }

    /**
     * Count of tags MakeSymbolTagList returns, which is 12 with the arrays as they stand.
     */
    public int getObjectNodeNum() {
        return stNodeNameArray.length;
    }

    public ArrayList<CTag> MakeSymbolTagList() {
        ArrayList<CTag> TagList = new ArrayList<CTag>();
        int nNodeNum = stNodeNameArray.length;
        for (int i=0;i<nNodeNum;i++) {
            String[] stNameArray=null;
            String[] stValueArray=null;

            CTag tag;
            if (stTagTypeArray[i].equals("START")) {
                tag = new CTag(CTag.Type.Start);
            } else {
                tag = new CTag(CTag.Type.End);
            }
            tag.setTagName(stNodeNameArray[i]);
            tag.setText(null);

            // Only start tags get attributes; end tags and the draw:symbol start tag keep both
            // arrays null and carry just their name.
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
                else if (stNodeNameArray[i].equals("draw:symbolStyle")) {
                    stNameArray = cSymbolStyle.getSymbolStyleName();
                    stValueArray = cSymbolStyle.getSymbolStyleValue();
                }
            }

            if ((stNameArray != null) && (stValueArray != null)) {
                tag.setAttributeForAddObj(stNameArray, stValueArray);
            }

            // One tag is added per index, so the list holds getObjectNodeNum() entries in array
            // order.
            TagList.add(tag);
        }

        return TagList;
    }

}
