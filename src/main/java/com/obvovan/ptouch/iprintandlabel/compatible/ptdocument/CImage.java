/*
 * Image object within a label that reads its file name from the fileName attribute of the
 * image:imageStyle tag. It draws nothing during preview.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

public class CImage extends CObject {

	public String getFileName() {
		CTag tag = null;
		// The empty string is returned when no image:imageStyle tag is found.
		tag = CTag.getTagByName(mTagList, "image:imageStyle");
		if (tag != null) {
			return tag.getAttributeValue("fileName");
		}

		return "";
	}


	/// <summary>
	/// 描写処理（イメージは何も描画しない）
	/// </summary>
	/// <param name="colLine">線の色</param>
	/// <param name="colFill">背景の色</param>
	/// <param name="isPreview">プレビューフラグ</param>
	/// <returns>常にtrue</returns>
	@Override
	public boolean drawObject(int colLine, int colFill, boolean isPreview) {
		return true;
	}

	public CImage() {
		super();
		// The type is set after super(), so this value is the one the object keeps.
		mObjectType = ObjectType.Image;
	}
}
