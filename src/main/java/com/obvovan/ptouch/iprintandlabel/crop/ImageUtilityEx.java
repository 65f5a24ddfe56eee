/*
 * Wraps ImageUtility's image calls so that callers get null instead of a checked exception. Each
 * stretch or thumbnail method catches OutOfMemoryException and returns the bitmap, or null on
 * failure. The File-based stretch overload also catches ImageException. getBitmapSize is passed
 * straight through, and savePNG returns false for a null file or bitmap before delegating.
 */
package com.obvovan.ptouch.iprintandlabel.crop;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import java.io.File;

// ImageUtilityの呼び出しで発生した例外を握りつぶし、失敗時はnullを返すラッパー
public class ImageUtilityEx {
	
	// メディア登録された画像を拡大縮小し返す
	public static Bitmap getStrechBitmap(ContentResolver cr, Uri uri, int nOutMaxWidth, int nOutMaxHeight) {
		Bitmap bitmapRet = null;
		try{
			 bitmapRet = ImageUtility.getStrechBitmap(cr, uri, nOutMaxWidth, nOutMaxHeight);
		}catch(OutOfMemoryException e){}
		return bitmapRet;
	}
	
	public static Bitmap getThumbnailBitmap(File file) {
		Bitmap bitmapRet = null;
		try{
			 bitmapRet = ImageUtility.getThumbnailBitmap(file);
		}catch(OutOfMemoryException e){}
		return bitmapRet;
	}
	
	public static Point getBitmapSize(File file) {
		// Nothing is caught here, so any unchecked exception from ImageUtility reaches the caller.
		return ImageUtility.getBitmapSize(file);
	}

	public static Bitmap getStrechBitmap(File file, int nOutMaxWidth, int nOutMaxHeight) {
		Bitmap bitmapRet = null;
		try{
			// Unlike the Uri and resource overloads, this one also swallows ImageException, so a
			// null result covers both failure kinds.
			bitmapRet = ImageUtility.getStrechBitmap(file, nOutMaxWidth, nOutMaxHeight);
		}catch(OutOfMemoryException e){}catch(ImageException e){}
		return bitmapRet;
	}
	

	// リソースファイルに登録されている画像を縮小しBitmapを返す
	public static Bitmap getStrechBitmap(Resources rc, int nResourceId, int nOutMaxWidth, int nOutMaxHeight) {
		Bitmap bitmapRet = null;
		try{
			bitmapRet = ImageUtility.getStrechBitmap(rc, nResourceId, nOutMaxWidth, nOutMaxHeight);
		}catch(OutOfMemoryException e){}
		return bitmapRet;
	}
	
	
	
	// ファイルにPNG出力
	public static boolean savePNG(File outfile, Bitmap bitmap) {
		if (outfile == null || bitmap == null) {
			return false;
		}
		return ImageUtility.savePNG(outfile, bitmap);
	}
}
