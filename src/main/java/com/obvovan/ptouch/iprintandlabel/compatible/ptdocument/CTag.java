package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * One node of a flattened XML stream: a start tag with its attributes, an end tag, or a text run.
 * Nodes are kept in document order so the list can be written back as read.
 */
public class CTag {

    /* Fields */
    String mTagName;
    String mText;
    Type mTagFlag;

    /**
     * Parallel lists: entry i of mAttributeName pairs with entry i of mAttributeValue, so both
     * must always grow together.
     */
    ArrayList<String> mAttributeName;
    ArrayList<String> mAttributeValue;

    /**
     * Type
     * <p> Type definition.
     */
    public enum Type {NotTag, Start, End};


    /**
     * CTag
     * <p> Constructor.
     * <li> Set variable to initialization.
     *
     * @param type Tag type.
     */
    public CTag(Type type) {
        mTagName = "";
        mText = "";
        mTagFlag = type;
        mAttributeName = new ArrayList<String>();
        mAttributeValue = new ArrayList<String>();
    }

    /**
     * getTagByName
     * <p> Search name of tag, and return it.
     *
     * @param TagList List of CTag.
     * @param TagName Tag Name.
     * @return First tag with the given name, or null if none matches.
     */
    public static CTag getTagByName(ArrayList<CTag> TagList, String TagName) {

        for (int i=0; i<TagList.size(); i++) {
            // Tags with a null name, such as text runs read from the parser, are skipped rather
            // than compared.
            if ( TagList.get(i).mTagName == null ) continue;
            if ( TagList.get(i).mTagName.equals(TagName) ) return TagList.get(i);
        }
        return null;
    }

    /**
     * getAttributeValue
     * <p> Return a value corresponding to a given attribute.
     *
     * @param Name Name of the attribute.
     * @return Value of the attribute.
     */
    public String getAttributeValue(String Name) {
        // An absent attribute yields "", never null, so callers may call equals on the result.
        // With duplicate names the last match wins.
        String Value = "";
        for (int i=0; i< mAttributeName.size(); i++) {
            if (mAttributeName.get(i).equals(Name) ) {
                Value = mAttributeValue.get(i);
            }
        }
        return Value;
    }

    /**
     * setAttributeValue
     * <p> Set the value into an attribute of the tag.
     *
     * @param Name Name of the attribute.
     * @param Value Value of the attribute.
     */
    public void setAttributeValue(String Name, String Value) {
        // Only overwrites attributes that already exist, and every duplicate is updated. An
        // unknown name is ignored rather than added, so the written tag keeps its original
        // attribute set.
        for (int i=0; i< mAttributeName.size(); i++) {
            if (mAttributeName.get(i).equals(Name) ) {
                mAttributeValue.set(i, Value);
            }
        }
    }


    public String getTagName() {
        return mTagName;
    }

    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
    }


    /**
     * saveTag
     * <p> Save information contained in the XmlPullParser.
     *
     * @param xpp XmlPullParser
     * @return boolean  True if the saving has been successful, false if it failed.
     */
    boolean saveTag(XmlPullParser xpp) {

        if (xpp == null) return false;

        mTagName = xpp.getName();
        mText = xpp.getText();

        for(int i=0; i< xpp.getAttributeCount(); i++) {
            mAttributeName.add(xpp.getAttributeName(i));
            mAttributeValue.add(xpp.getAttributeValue(i));
        }
        return true;
    }

    /**
     * writeTag
     * <p> Write the information of this tag to the XmlSerializer.
     *
     * @param serializer XmlSerializer
     * @return boolean  True if writing has been successful, false if it failed
     */
    boolean writeTag(XmlSerializer serializer) {
        // Serializer errors become a false return; whatever was already written before the failure
        // stays in the serializer.
        try
        {
            switch (mTagFlag) {
                case NotTag:
                    serializer.text(mText);
                    break;
                case Start:
                    // The namespace is always null, so prefixed names such as "pt:data" are
                    // written whole as the tag name.
                    serializer.startTag(null, mTagName);
                    for (int i = 0; i < mAttributeName.size(); i++)
                    {
                        serializer.attribute(null, mAttributeName.get(i), mAttributeValue.get(i));
                    }
                    break;
                case End:
                    serializer.endTag(null, mTagName);
                    break;
            }
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
        catch (IllegalStateException e)
        {
            return false;
        }
        catch (IOException e)
        {
            return false;
        }
        return true;
    }

}
