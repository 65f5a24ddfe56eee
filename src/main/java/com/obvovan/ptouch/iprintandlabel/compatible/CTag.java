/*
 * Holds one piece of an XML stream (a text run, a start tag or an end tag) so it can be captured
 * from an XmlPullParser and written back through an XmlSerializer. The Type given to the
 * constructor decides what writeTag emits. saveTag fills the name, text and attributes from the
 * parser's current event. Attributes sit in two parallel lists, so they come out in the order they
 * were added.
 */
package com.obvovan.ptouch.iprintandlabel.compatible;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

class CTag {
	/**
	 * NotTag writes only mText as character data, Start writes the tag name plus every attribute,
	 * and End writes only the closing tag name.
	 */
	enum Type {
		NotTag, Start, End
	}

	private Type mTagFlag;

	private String mTagName = "";
	/**
	 * Index i of mAttributeName pairs with index i of mAttributeValue, so every add or remove must
	 * touch both lists at the same index.
	 */
	private ArrayList<String> mAttributeName;
	private ArrayList<String> mAttributeValue;

	private String mText = "";

	CTag(Type type) {
		mTagFlag = type;
		mAttributeName = new ArrayList<String>();
		mAttributeValue = new ArrayList<String>();
	}

	// ////////////////////////////////////////////////////////////
	// 属性値
	// ////////////////////////////////////////////////////////////
	String getAttributeValue(String name) {
		// Returns the empty string when no attribute matches. The loop does not stop at the first
		// hit, so with names [a, b, a] and values [1, 2, 3], asking for "a" gives "3".
		String value = "";

		for (int i = 0; i < mAttributeName.size(); i++) {
			if (mAttributeName.get(i).equals(name)) {
				value = mAttributeValue.get(i);
			}
		}

		return value;
	}

	/**
	 * Only overwrites existing entries: an unknown name adds nothing, and every entry with that
	 * name gets the new value.
	 */
	void setAttributeValue(String name, String val) {
		for (int i = 0; i < mAttributeName.size(); i++) {
			if (mAttributeName.get(i).equals(name)) {
				mAttributeValue.set(i, val);
			}
		}
	}

	/**
	 * Does not check for an existing entry, so adding a name twice stores two pairs and
	 * getAttributeValue then returns the later one.
	 */
	void addAttributeValue(String name, String val) {
		mAttributeName.add(name);
		mAttributeValue.add(val);
	}

	void deleteAttributeValue(String name) {
		for (int i = 0; i < mAttributeName.size(); i++) {
			if (mAttributeName.get(i).equals(name)) {
				// The value and the name are removed at the same index, keeping the two lists
				// aligned.
				mAttributeValue.remove(i);
				mAttributeName.remove(i);
			}
		}
	}

	// ////////////////////////////////////////////////////////////
	// タグ名
	// ////////////////////////////////////////////////////////////
	String getTagName() {
		return mTagName;
	}

	// ////////////////////////////////////////////////////////////
	// テキスト
	// ////////////////////////////////////////////////////////////
	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	// ////////////////////////////////////////////////////////////
	// タグを保存する
	// ////////////////////////////////////////////////////////////
	boolean saveTag(XmlPullParser xpp) {
		// A null parser leaves the tag untouched and reports false.
		if (xpp == null) {
			return false;
		}

		// Reads whatever event the parser currently sits on. For events other than a start tag,
		// getAttributeCount returns -1, so the attribute loop is skipped. mTagFlag is not set
		// here, so the caller must construct the tag with the matching Type. Attributes are
		// appended, not replaced, if this is called twice.
		mTagName = xpp.getName();
		mText = xpp.getText();
		int attributeNum = xpp.getAttributeCount();
		for (int i = 0; i < attributeNum; i++) {
			mAttributeName.add(xpp.getAttributeName(i));
			mAttributeValue.add(xpp.getAttributeValue(i));
		}

		return true;
	}

	// ////////////////////////////////////////////////////////////
	// シリアルを作成する
	// ////////////////////////////////////////////////////////////
	boolean writeTag(XmlSerializer xmlSerializer) {
		try {
			switch (mTagFlag) {
			case NotTag:
				xmlSerializer.text(mText);
				break;

			case Start:
				// Attributes are written straight after startTag with a null namespace, because
				// the serializer accepts attribute calls only before any content follows the start
				// tag.
				xmlSerializer.startTag(null, mTagName);
				for (int i = 0; i < mAttributeName.size(); i++) {
					xmlSerializer.attribute(null, mAttributeName.get(i), mAttributeValue.get(i));
				}
				break;

			case End:
				// The name must match the innermost open start tag; the serializer may reject a
				// mismatch with an exception, which becomes false below.
				xmlSerializer.endTag(null, mTagName);
				break;

			default:
				break;
			}
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			return false;
		}

		return true;
	}

	// ////////////////////////////////////////////////////////////
	// タグの種類を判定する
	// ////////////////////////////////////////////////////////////
	boolean isStartTag() {
		return (mTagFlag == Type.Start);
	}

	boolean isEndTag() {
		return (mTagFlag == Type.End);
	}
}
