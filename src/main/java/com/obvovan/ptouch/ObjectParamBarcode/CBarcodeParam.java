/*
 * Builds the ordered tag list that describes one barcode object, from several style holders and
 * the barcode's data. setProtocol must run before setArray, because setArray picks the layout from
 * the protocol. setArray must run before getObjectStartNodeName, getObjectNodeNum or
 * makeBarcodeTagList, since the node and tag-type arrays stay null until then. makeBarcodeTagList
 * then walks the layout and attaches each holder's attribute names and values to its start tag.
 */
package com.obvovan.ptouch.ObjectParamBarcode;

import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamCommon.CData;
import com.obvovan.ptouch.ObjectParamCommon.CObjectStyle;
import com.obvovan.ptouch.ptdocument.CTag;

import java.util.ArrayList;

public class CBarcodeParam {

    CObjectStyle cObjectStyle = new CObjectStyle();
    CBarcodeStyle cBarcodeStyle = new CBarcodeStyle();
    CQRcodeStyle cQRCodeStyle = new CQRcodeStyle();
    CData cData = new CData();

    /**
     * Parallel arrays: entry i of the name array is emitted as a tag of the type in entry i of the
     * type array, so both must keep equal length and order.
     */
    String[] stNodeNameArray;
    String[] stTagTypeArray;

    /**
     * Exact, case-sensitive match on "QRCODE" gives the 17-entry layout with an extra qrcodeStyle
     * start/end pair; any other protocol, including the default "EAN13", gives the 15-entry
     * layout. Changing the protocol later does not rebuild these arrays.
     */
    public void setArray() {
        // invoke only after setProtocol
        if (cBarcodeStyle.getProtocol().equals("QRCODE")) {
            // The null name sits between the two pt:data entries and marks the text node that
            // carries the barcode data.
            stNodeNameArray = new String[]{"barcode:barcode", "pt:objectStyle", "pt:pen",
                    "pt:pen", "pt:brush", "pt:brush", "pt:expanded", "pt:expanded",
                    "pt:objectStyle", "barcode:barcodeStyle", "barcode:barcodeStyle",
                    "barcode:qrcodeStyle", "barcode:qrcodeStyle", "pt:data", null, "pt:data", "barcode:barcode"};
            stTagTypeArray = new String[]{"START", "START", "START", "END",
                    "START", "END", "START", "END", "END", "START", "END", "START", "END",
                    "START", "NOTTAG", "END", "END"};

        } else {
            stNodeNameArray = new String[]{"barcode:barcode", "pt:objectStyle", "pt:pen", "pt:pen",
                    "pt:brush", "pt:brush", "pt:expanded", "pt:expanded", "pt:objectStyle",
                    "barcode:barcodeStyle", "barcode:barcodeStyle", "pt:data", null, "pt:data", "barcode:barcode"};
            stTagTypeArray = new String[]{"START", "START",
                    "START", "END", "START", "END", "START", "END", "END", "START", "END", "START",
                    "NOTTAG", "END", "END"};

        }
    }

    public void setObjectName(String stNewObjectName) {
        cObjectStyle.setObjectName(stNewObjectName);
    }

    public void setRect(RectF drawRect) {
        cObjectStyle.setRect(drawRect);
    }

    public void setData(String stNewData) {
        cData.setData(stNewData);
    }

    /**
     * Writes the protocol that setArray reads, so it has to come first.
     */
    public void setProtocol(String stNewProtocol) {
        cBarcodeStyle.setProtocol(stNewProtocol);
    }

    public void setSameBarWidth(boolean isSame) {
        cBarcodeStyle.setSameLengthBar(isSame);
    }

    public String getObjectStartNodeName() {
        return stNodeNameArray[0];
    }

    public int getObjectNodeNum() {
        return stNodeNameArray.length;
    }

    /**
     * Builds one CTag per layout entry, choosing its kind from the type array. START tags for
     * known nodes get attributes from the matching holder. END tags, and START tags with no
     * matching holder such as pt:data, carry no attributes. The NOTTAG entry right after pt:data
     * gets the data as its text. For the non-QR layout, index 11 is the pt:data start with no
     * attributes and index 12 is the text node.
     */
    public ArrayList<CTag> makeBarcodeTagList() {
        ArrayList<CTag> TagList;
        TagList = new ArrayList<CTag>();
        CTag tag;
        int nNodeNum = stNodeNameArray.length;
        for (int i = 0; i < nNodeNum; i++) {
            String[] stNameArray = null;
            String[] stValueArray = null;
            if (stTagTypeArray[i].equals("START")) {
                tag = new CTag(CTag.Type.Start);
            } else if (stTagTypeArray[i].equals("END")) {
                tag = new CTag(CTag.Type.End);
            } else {
                tag = new CTag(CTag.Type.NotTag);
            }
            tag.setTagName(stNodeNameArray[i]);
            // Text is cleared for every tag so that only the data text node set below carries any.
            tag.setText(null);
            if (stTagTypeArray[i].equals("START")) {
                if (stNodeNameArray[i].equals("pt:objectStyle")) {
                    stNameArray = cObjectStyle.getObjectStyleName();
                    stValueArray = cObjectStyle.getObjectStyleValue();
                } else if (stNodeNameArray[i].equals("pt:pen")) {
                    stNameArray = cObjectStyle.getPenName();
                    stValueArray = cObjectStyle.getPenValue();
                } else if (stNodeNameArray[i].equals("pt:brush")) {
                    stNameArray = cObjectStyle.getBrushName();
                    stValueArray = cObjectStyle.getBrushValue();
                } else if (stNodeNameArray[i].equals("pt:expanded")) {
                    stNameArray = cObjectStyle.getExpandedName();
                    stValueArray = cObjectStyle.getExpandedValue();
                } else if (stNodeNameArray[i].equals("barcode:barcodeStyle")) {
                    stNameArray = cBarcodeStyle.getBarcodeStyleName();
                    stValueArray = cBarcodeStyle.getBarcodeStyleValue();
                } else if (stNodeNameArray[i].equals("barcode:qrcodeStyle")) {
                    stNameArray = cQRCodeStyle.getQRcodeStyleName();
                    stValueArray = cQRCodeStyle.getQRcodeStyleValue();
                }
            } else if (stTagTypeArray[i].equals("NOTTAG") && stNodeNameArray[i - 1].equals("pt:data")) {
                stValueArray = cData.getDataValue();
                tag.setText(stValueArray[0]);
            }
            // Attributes are attached only when both name and value arrays were found, so the data
            // text node, which sets only values, gets none.
            if (stNameArray != null && stValueArray != null) {
                tag.setAttributeForAddObj(stNameArray, stValueArray);
            }
            TagList.add(tag);
        }
        return TagList;
    }


}
