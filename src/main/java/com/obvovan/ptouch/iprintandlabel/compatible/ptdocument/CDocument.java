/*
 * Abstract base for an XML-backed label document whose content is an ordered list of CTag objects.
 * readDocument opens the file and hands an XmlPullParser to the subclass's tagParse, which is
 * expected to fill mTagList. saveDocument serializes every tag in list order into a string, and
 * writeToFile then replaces the file with that text. Since the whole document is built in memory
 * first, a tag that fails to write leaves the existing file untouched.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class CDocument {



	//**********************************************************
	//// 基本処理関数
	//**********************************************************

	/**
	 * [関数] ファイルからLBXライブラリのデータを読み込む
	 * [仕様]
	 *
	 * @param[in]	strFilePath			LBXファイルのフルーパス
	 * @retval		boolean				true：成功	/	false：失敗
	 */
	public boolean readDocument(String strFilePath) {
		// 引数チェック
		if (strFilePath == null) {
			return false;
		}

		// ファイルがあるかチェック
		File file = new File(strFilePath);
		// A missing file returns false without calling tagParse.
		if (!file.exists()) {
			return false;
		}

		// ラベル情報の解析
		boolean bRet = true;
		// try-with-resources closes the stream even when parsing throws.
		try (FileInputStream is = new FileInputStream(file)) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			// The encoding is fixed to UTF-8 rather than detected from the stream.
			xpp.setInput(is, "UTF-8");

			// The subclass result is returned unchanged: false from tagParse makes the whole read
			// fail.
			bRet = tagParse(xpp);
		} catch (FileNotFoundException e) {
			return false;
		} catch (XmlPullParserException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		// エラーがあるか
		if (bRet == false) {
			return false;
		}

		return true;
	}

	/**
	 * [関数] ファイルに、LBXライブラリのデータを保存する
	 * [仕様]
	 *
	 * @param[in]	strFilePath			LBXファイルのフルーパス
	 * @retval		boolean				true：成功	/	false：失敗
	 */
	public boolean saveDocument(String strFilePath) {
		// 引数チェック
		if (strFilePath == null) {
			return false;
		}
		// XmlSerializerを取得
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);

			xmlSerializer.startDocument("UTF-8", null);

			int nSize = mTagList.size();
			for (int i = 0; i < nSize; i++) {
				// タグデータを保存する
				if (mTagList.get(i).writeTag(xmlSerializer) == false) {
					// The first tag that fails to write aborts the save with nothing written.
					return false;
				}
			}
			xmlSerializer.endDocument();

		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			return false;
		}

		String strData = stringWriter.toString();
		return writeToFile(strFilePath, strData);
	}

	/**
	 * [関数] ファイルに、LBXライブラリのデータを保存する
	 * [仕様]
	 *
	 * @param[in]	strFilePath			LBXファイルのフルーパス
	 * @retval		boolean				true：成功	/	false：失敗
	 */
	public boolean writeToFile(String strFilePath, String data) {
		// The old file is deleted before writing, so append mode starts on an empty file. If
		// writing then fails, the old content is already gone and false is returned.
		File file = new File(strFilePath);
		// もしファイルが存在しているなら、削除する。
		if (file.exists()) {
			file.delete();
		}
		// ファイルを新規作成する
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strFilePath, true), "UTF-8"));
			writer.write(data);
			// close flushes the BufferedWriter; without it the buffered text would not reach the
			// file.
			writer.close();

		} catch (IOException e) {
			return false;
		}

		return true;
	}


	//**********************************************************
	//// その他関数
	//**********************************************************

	// タグ情報の解析
	public abstract boolean tagParse(XmlPullParser xpp);

	/// <summary>
	/// XMLを構成する全てのタグ情報を保持する
	/// </summary>
	public ArrayList<CTag> mTagList;

	public CDocument() {
		mTagList = new ArrayList<CTag>();
	}
}
