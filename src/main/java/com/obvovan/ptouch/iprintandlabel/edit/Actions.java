/*
 * Static handlers behind the label editor's toolbar and activity results. They read the object
 * selected in LabelView, falling back to the label's first object for font, crop and date. They
 * then open the matching dialog or activity, or write a returned result back into the object. The
 * crop and photo flows share the crop rectangle through CommonPhoto. onClickedCrop stores the
 * starting rect before launching CropImageActivity with request code 16. After the activity
 * returns, onCropCompleted, or onPhotoSelection on RESULT_OK, reads it back.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.obvovan.pns.autolayout.ObjectManager;
import com.obvovan.pns.dialogmanager.BarcodeInputActivity;
import com.obvovan.pns.dialogmanager.DateSettingActivity;
import com.obvovan.pns.dialogmanager.FontDialog;
import com.obvovan.pns.dialogmanager.FontParams;
import com.obvovan.pns.labelmanager.LabelView;
import com.obvovan.pns.labelmanager.Util;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.PhotoDialog;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.crop.ImageUtilityEx;
import com.obvovan.ptouch.iprintandlabel.photo.CommonPhoto;
import com.obvovan.ptouch.iprintandlabel.photo.CropImageActivity;

import java.io.File;
import java.util.Locale;

public class Actions {

	/**
	 * Opens PhotoDialog with request code 13, passing cropFlag as the CROP_FLAG extra.
	 */
	public static void onClickedImage(Activity activity, Boolean cropFlag) {
		Intent intend = null;
		intend = new Intent(activity, PhotoDialog.class);
		intend.putExtra("CROP_FLAG", cropFlag);
		activity.startActivityForResult(intend, 13);
	}
	
	/**
	 * Builds a new barcode object with the given protocol; the input dialog opens only if
	 * BarcodeInputActivity.setBarcode accepts it.
	 */
	public static void onAddBarcode(Activity activity, BarcodeInputActivity.BarcodeInputDialogListener barcodeInputListener, String protocol) {
		LBXObjectBase barcodeObject = new LBXObjectBase(LBXObjectBase.LBXObjectType.Barcode);
		LBXObjectExtendMethod.setBarcodeProtocol(barcodeObject, protocol);
		if (BarcodeInputActivity.setBarcode(barcodeObject, protocol)) {
			BarcodeInputActivity.startBarcodeInputDialog(activity, barcodeInputListener);
		}
	}

	/**
	 * バーコードを入力
	 * @param activity
	 * @param labelView
	 */
	public static void onClickedBarcode(Activity activity, LabelView labelView, BarcodeInputActivity.BarcodeInputDialogListener barcodeInputListener) {

		// 選択されたオブジェクトを取得する
		LBXObjectBase objectBase = labelView.getSelectedObject();

		// オブジェクトの詳細を取得する
		LBXObjectBase.LBXObjectType type = null;
		if (objectBase != null) {
			type = objectBase.getObjectType();
		}

		// Any selection other than a barcode ends the method, including no selection, where type
		// stays null.
		if (LBXObjectBase.LBXObjectType.Barcode == type) {
			// 選択されたオブジェクトがバーコードの場合は処理を続ける
		} else {
			// 選択されたオブジェクトが「バーコード」以外のタイプの場合は処理を終了する
			return;
		}

		// プロトコルを取得する
		String protocol = LBXObjectExtendMethod.getBarcodeProtocol(objectBase);
		if (BarcodeInputActivity.setBarcode(objectBase, protocol)) {
			BarcodeInputActivity.startBarcodeInputDialog(activity, barcodeInputListener);
		}
	}

	/**
	 * Fontボタンを押下した
	 */
	public static void onClickedFont(Activity activity, 
			LabelView labelView, LBXFileWrapper labelObject, 
			Util.Type labelType, FontDialog.FontDialogListener fontDialogListener) {
		// フォントダイアログを表示する

		// オブジェクトのタイプを定義
		LBXObjectBase.LBXObjectType type = null;
		// オブジェクトの詳細を定義
		float fontSize = 0;

		// テキスト入力途中の場合は、フォーカス状態を解除する
		labelView.finishEditText();

		// With nothing selected, the font applies to the label's first object, which assumes the
		// object list is not empty.
		LBXObjectBase obj = labelView.getSelectedObject();
		if (obj == null) {
			obj = labelObject.getObjectList()[0];
		}
		type = obj.getObjectType();

		FontParams fontProperty = new FontParams();
		String size = "";

		// テキストの場合
		if (LBXObjectBase.LBXObjectType.Text == type) {
			//	テキストのフォントプロパティを取得する
			fontProperty.setFontFileName(LBXObjectExtendMethod.getTextFontName(obj));
			FontParams tfp = LBXObjectExtendMethod.getTextFontParams(obj);
			fontProperty.setItalic(tfp.isItalic());
			fontProperty.setBold(tfp.isBold());
			fontProperty.setAlign(LBXObjectExtendMethod.getTextHorizontalAlignment(obj));
			// テキストのサイズを取得する
			size = LBXObjectExtendMethod.getTextSizePT(obj);
		}
		// 日付の場合
		else if (LBXObjectBase.LBXObjectType.Datetime == type) {
			// 日付のフォントプロパティを取得する
			fontProperty.setFontFileName(LBXObjectExtendMethod.getDatetimeFontName(obj));
			fontProperty.setItalic(LBXObjectExtendMethod.getDatetimeItalic(obj));
			fontProperty.setBold(LBXObjectExtendMethod.getDatetimeBold(obj));
			// 日付のサイズを取得する（ポイント単位）
			size = LBXObjectExtendMethod.getDatetimeTextSizePT(obj);
		}

		// size stays empty for types other than text and datetime, and then no font size is set.
		// Example: "12pt" or "12PT" has its last two characters stripped and parses to 12.0; a
		// size without the pt suffix leaves the font size unset.
		if (size.toLowerCase(Locale.ENGLISH).endsWith("pt")) {
			// ポイント単位表示で設定されているか？
			fontSize = Float.parseFloat(size.substring(0, size.length() - 2));
			fontProperty.setFontSize(fontSize);
		}

		fontProperty.setFontPath(Common.FONTPATH);

		FontDialog.startFontDialog(activity, fontProperty, labelType, true, fontDialogListener);
	}

	/**
	 * Cropボタンを押下した
	 */
	public static void onClickedCrop(Activity activity, LabelView labelView, LBXFileWrapper labelObject) {

		// クロップ画像サイズを保持しておく変数
		Rect cropRect;

		// テキスト入力途中の場合は、フォーカス状態を解除する
		labelView.finishEditText();

		LBXObjectBase obj = labelView.getSelectedObject();
		if (obj == null) {
			obj = labelObject.getObjectList()[0];
		}

		// クロップ画像のパスを取得する
		String path = LBXObjectExtendMethod.getImagePath(obj);

		// An image that was already cropped reopens with its saved rect. Otherwise the full bounds
		// read from the file are used, so a 640x480 image gives Rect(0, 0, 640, 480).
		if (LBXObjectExtendMethod.getImageCropFlag(obj)) {
			// 設定済みのトリミング領域を取得する
			cropRect = LBXObjectExtendMethod.getImageCropRectPt(obj);
		} else {
			//	画像サイズを取得する
			Point _realImageSize = ImageUtilityEx.getBitmapSize(new File(path));
			cropRect = new Rect(0, 0, _realImageSize.x, _realImageSize.y);
		}

		// The rect is handed over through CommonPhoto rather than the intent; onCropCompleted
		// reads it back from there.
		CommonPhoto.setCropRect(cropRect);

		// クロップ画面を表示する
		Intent intent = new Intent();
		intent.setClass(activity, CropImageActivity.class);

		Rect rect = new Rect();
		// The visible display frame's top is sent as the status bar height and its bottom as
		// SystemBarTop.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		intent.putExtra("StatusBarHeight", rect.top);
		intent.putExtra("SystemBarTop", rect.bottom);
		intent.putExtra("imagePath", path);
		activity.startActivityForResult(intent, 16);
	}

	/**
	 * Must run after the crop screen has left its result in CommonPhoto. It stores the crop rect
	 * on the object, fits the cropped size to the label's draw area through ObjectManager, and
	 * saves the resulting magnification as a string, the form ActionModeCallback later parses with
	 * Float.parseFloat.
	 */
	public static void onCropCompleted(LabelView labelView, LBXFileWrapper labelObject) {

		Rect tmp= CommonPhoto.getCropRect();

		// ロードした画像をトリミングする
		LBXObjectBase obj = labelView.getSelectedObject();
		RectF rect = new RectF(tmp.left, tmp.top, tmp.right, tmp.bottom);
		if (obj == null) {
			obj = labelObject.getObjectList()[0];
		}
		// トリミング座標を設定する
		LBXObjectExtendMethod.setImageCropRect(obj, rect);
		// ラベルのオブジェクト管理を生成する
		ObjectManager om = new ObjectManager(labelObject);
		// トリミング後の画像サイズを取得する
		PointF imageSize = new PointF(rect.width(), rect.height());
		// 画像を現在のラベルの状態にフィットさせる
		imageSize = om.getImageSizeFitToDrawRect(imageSize);
		// 画像オブジェクトの拡大率を計算する
		float mag = om.makeMagnification(imageSize);
		// 拡大率を保持
		LBXObjectExtendMethod.setImageMagnification(obj, String.valueOf(mag));
	}

	public static void onBarcodeInputCompleted(Activity activity, LabelView labelView, LBXFileWrapper labelObject, String resultData, Util.Type labelType) {

		LBXObjectBase selectedObject = labelView.getSelectedObject();
		if (selectedObject == null) {
			return;
		}
		// Only a selected barcode is updated; for SimpleLabel the whole layout is recomputed
		// before the view redraws.
		if (selectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {

			LBXObjectExtendMethod.setBarcodeText(selectedObject, resultData);

			if (labelType.equals(Util.Type.SimpleLabel)) {
				ObjectManager objectManager = new ObjectManager(labelObject);
				objectManager.updateLabelLayout();
			}
			labelView.update(true);
		}
	}

	/**
	 * 日時の設定をする
	 * @param activity
	 * @param labelView
	 * @param labelObject
	 * @param dateSettingListener
	 */
	public static void onClickedDate(Activity activity, 
			LabelView labelView, LBXFileWrapper labelObject, 
			DateSettingActivity.DateSettingListener dateSettingListener) {
		// 2回クリックされても処理しないように対応
		if (BrPrintLabelApp.isMultipleClicked()) {
			// A second tap in quick succession returns here without opening the date dialog.
			return;
		}
		LBXObjectBase obj = labelView.getSelectedObject();
		// テキスト入力途中の場合は、フォーカス状態を解除する
		labelView.finishEditText();
		if (obj == null) {
			obj = labelObject.getObjectList()[0];
		}

		DateSettingActivity.startDateDialog(activity, obj, dateSettingListener);
	}

	/**
	 * 選択された写真を画像オブジェクトに設定する
	 */
	public static boolean onPhotoSelection(Activity activity, int resultCode, Intent intent, LabelView labelView) {
		// Returns true only when the selected object is an image or photo and its path was set; a
		// null intent or missing extras returns false at once.
		boolean result = false;

		if (intent == null) {
			return result;
		}

		Bundle extras = intent.getExtras();
		if (extras == null) {
			return result;
		}

		LBXObjectBase obj = labelView.getSelectedObject();

		String str = extras.getString("IMAGE_URI");
		Rect tmp;
		// RESULT_OK means the crop screen supplied a rect through CommonPhoto. Any other code uses
		// the whole image bounds, reading IMAGE_URI as a file path.
		if (resultCode == Activity.RESULT_OK) {
			//	クロッピングされた画像領域を取得する
			tmp = CommonPhoto.getCropRect();
		} else {
			//	画像サイズを取得する
			Point _realImageSize = ImageUtilityEx.getBitmapSize(new File(str));
			tmp = new Rect(0, 0, _realImageSize.x, _realImageSize.y);
		}

		final RectF rect = new RectF(tmp.left, tmp.top, tmp.right, tmp.bottom);

		// For a non-image selection nothing changes. If setImagePath returns false,
		// Common.alertAndFinish is called with the out-of-memory message and no crop rect is set.
		if (obj == null || 
				(obj.getObjectType() != LBXObjectBase.LBXObjectType.Image 
				&& obj.getObjectType() != LBXObjectBase.LBXObjectType.Photo)) {
			// 画像オブジェクト以外は何もしない
		} else if (!LBXObjectExtendMethod.setImagePath(obj, str)) {
			// 画像が大きすぎたパターン
			Common.alertAndFinish(activity, R.string.out_of_memory);
		} else {
			//	選択された画像からトリミング情報を設定する
			LBXObjectExtendMethod.setImageCropRect(obj, rect);
			result = true;
		}
		return result;
	}
}
