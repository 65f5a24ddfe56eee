package com.obvovan.ptouch.ptdocument;

import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Subclasses fill mTagList in tagParse; saveDocument writes the tags back out in list order.
 */
public abstract class CDocument {

	public ArrayList<CTag> mTagList = new ArrayList<CTag>();

	/**
	 * Constructor
	 */
	public CDocument() {
		super();
	}

	public abstract boolean tagParse( XmlPullParser xpp );

	/**
	 * @fn readDocument
	 * @brief read xml file and parse it
	 * @param[in] filepath xml file path
	 * @return true: success, fail:false
	 */
	public boolean readDocument(String filepath)
	{
		// Stays false when the path is null, the file is missing, parsing throws or tagParse
		// reports failure. The stream is closed in every case.
		boolean bRet = false;
		if (null != filepath) {
			File xmlfile = new File(	filepath );
			if (xmlfile.exists()) {
				InputStream in = null;
				try {
					// ファイル入力ストリーム取得
					in = new FileInputStream(xmlfile);
					// XmlPullParser取得
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(in,"UTF-8");
					boolean  currentRet = tagParse(xpp);
					if( currentRet == true ){
						bRet = true;
					}
				} 	catch (FileNotFoundException e)
				{
				} 	catch (XmlPullParserException e)
				{
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return bRet;
	}
	


	/**
	 * @fn saveDocument
	 * @brief serialize the tag list and write it to an xml file
	 * @param[in] filepath xml file path
	 * @return true: success, fail:false
	 */
	public boolean saveDocument(String filepath)
	{
		boolean bRet = false;
		if ( filepath != null ) {
			// The whole document is built in memory first, so the file is written only after every
			// tag has been serialized. A failing writeTag returns false and leaves any existing
			// file as it is.
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(   writer );
				serializer.startDocument("UTF-8",null);
				int tagNum = mTagList.size();
				for( int i=0; i<tagNum; i++ ){
					CTag tag = mTagList.get(i);
					if( tag.writeTag(serializer) == false ){
						return false;
					}
				}
				serializer.endDocument();
			}catch (IllegalArgumentException e) {
				return bRet;
			} catch (IllegalStateException e) {
				return bRet;
			} catch (IOException e) {
				return bRet;
			}
			bRet = writeToFile(filepath, writer.toString());
		}
		return bRet;
	}

	/**
	 * @fn writeToFile
	 * @brief write string information
	 * @param[in] filepath xml file path
	 * @param[in] data xml data
	 * @return true: success, fail:false
	 */
	public boolean writeToFile(String filepath, String data)
	{
		boolean bRet = true;
		File file = new File( filepath );
		// The stream below opens in append mode, so deleting first is what keeps old content out
		// of the new file.
		if( file.exists() ){
			file.delete();
		}

		try {
			BufferedWriter Writer = new BufferedWriter(
					new OutputStreamWriter(
					new FileOutputStream(filepath, true), "UTF-8"));
			Writer.write(data);
			Writer.close();
		} catch (UnsupportedEncodingException e) {
			bRet = false;
		} catch (FileNotFoundException e) {
			bRet = false;
		} catch (IOException e) {
			bRet = false;
		}
		return bRet;
	}

}
