/*
 * Reads prop.xml into the inherited tag list as a flat sequence of start, text and end tags in
 * file order.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CProp extends CDocument {
    @Override
    public boolean tagParse(XmlPullParser xpp) {
        try {
            int event = xpp.getEventType();
            while(XmlPullParser.END_DOCUMENT != event) {
                switch(event) {
                case XmlPullParser.START_TAG:
                    CTag tag = new CTag(CTag.Type.Start);
                    // A start or end tag that fails to save is skipped, but a failing text event
                    // ends parsing with false, as do parser and read errors.
                    if(tag.saveTag(xpp)) mTagList.add(tag);
                    break;
                case XmlPullParser.TEXT:
                    tag = new CTag(CTag.Type.NotTag);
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
            return true;
        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
           return false;
        }
    }
}
