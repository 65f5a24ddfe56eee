/*
 * Represents an image object in a label document: the image file sits in the document folder under
 * a name held by the image:imageStyle tag, and crop and magnification settings are attributes on
 * tags in mTagList. setImage copies a source file into that folder and calls updateImage, which
 * decodes it with fileToBitmap, rescales it against the object rect and caches the result in
 * mBitmap together with mScale, the factor from original image pixels to cached pixels. drawObject
 * loads the bitmap lazily when none is cached, maps the crop rect through mScale and draws it
 * fitted and centered in the object rect. Each lookup of the object's own file goes through
 * getImageFilePath, which yields null for a name that resolves outside the folder.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamImage.CImageParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CImage extends CObject {

	public static final float MIN_IMAGE_SIZE_MM     = 1.41f;/*     [mm] */

	public static final float MAX_IMAGE_MAGNIFICATION	= 1.0f;
	public static final float DEFAULT_IMAGE_MAGNIFICATION = 1.0f;
	public static final float MIN_IMAGE_MAGNIFICATION	= 0.0f;

	/**
	 * Cached decoded and rescaled bitmap; null until updateImage runs, and recycled and replaced
	 * on each later call.
	 */
	private Bitmap mBitmap;	//!< 画像用のBitmap
	private CImageParam mImageParam;	//!< イメージパラメータ

	final private float MIN_SCALE = 1.0f;
	/**
	 * Ratio of original image pixels to mBitmap pixels: set to the sample size in fileToBitmap,
	 * then multiplied by magScale in updateImage; drawObject divides crop coordinates by it.
	 */
	float mScale;

	/*
	 * Constructor
	 */
	public CImage() {
		super();
		mImageParam = new CImageParam();
		mObjectType = ObjectType.Image;
	}

	@Override
	public ArrayList<CTag> makeObjectTagList()
	{
		return mImageParam.makeImageTagList();
	}

	@Override
	public String getObjectStartNodeName()
	{
		return mImageParam.getObjectStartNodeName();
	}

	@Override
	public int getObjectNodeNum()
	{
		return mImageParam.getObjectNodeNum();
	}

	@Override
	public void setObjectName(String newObjectName) {
		mImageParam.setObjectName(newObjectName);
	}

	@Override
	public RectF getFrameInsideRect(PointF PrintDpi) {
		return  null;
	}


	/**
	 * @fn setAddObjectParam
	 * @brief Set Image Parameter
	 * @param[in] objectRect rect of object.(unit:pt (point)
	 * @param[in] imageFilePath image file path.
	 * @param[in] cropFlag crop flag.
	 * @param[in] objectNum object number of image.
	 */
	public void setAddObjectParam(RectF objectRect, String imageFilePath, boolean cropFlag, int objectNum) {
		mImageParam.setRect( objectRect);
		mImageParam.setFilePath( imageFilePath );
		mImageParam.setCropFlag(cropFlag);
		// The object name is "Image" followed by the number, e.g. objectNum 3 gives "Image3".
		mImageParam.setObjectName( "Image".concat( String.valueOf( objectNum )));
	}
	
	/**
	 * @fn updateImage
	 * @brief update image
	 */
	public void updateImage() {
		RectF imageRect = getRect();   // Image Label Rect
		if ( mBitmap != null) {
			// The old bitmap is recycled first so a reload never keeps two decoded images alive.
			mBitmap.recycle();
			mBitmap = null;
		}
		String filepath;
		filepath = getImageFilePath(getFileName());
		if (filepath == null) {
			return;
		}
		Bitmap dstBitmap = fileToBitmap( filepath);
		if (dstBitmap == null) {
			return;
		}
		// These are pixel differences, not ratios; the axis whose bitmap size exceeds the rect by
		// more sets the scale. Example: bitmap 400x300, rect 100x50 gives 300 and 250, so the
		// width branch runs, magScale is 4 and the bitmap becomes 100x75.
		float xScale = ((float)dstBitmap.getWidth() - imageRect.width());    // original image && Label
		float yScale = ((float)dstBitmap.getHeight() - imageRect.height());   // original image && Label
		float magScale;

		if ( xScale < yScale) {
			magScale = (float)dstBitmap.getHeight() / (float)imageRect.height();
		} else {
			magScale = (float)dstBitmap.getWidth() / (float)imageRect.width();
		}
		if (magScale != 1.0f) {
			mBitmap = Bitmap.createScaledBitmap( dstBitmap
					, (int)((float)dstBitmap.getWidth() / magScale)
					, (int)((float)dstBitmap.getHeight() / magScale)
					, true);
		} else {
			mBitmap = dstBitmap;
		}
		// With a sample size of 2 and magScale 4, mScale becomes 8, so crop coordinates stored in
		// original pixels are divided by 8 when drawn.
		mScale *= magScale;
		// the decoded bitmap is only released when it is not the one kept for drawing
		if( null != dstBitmap && dstBitmap != mBitmap ) dstBitmap.recycle();

	}

	/**
	 * @fn setImage
	 * @brief set image to drawing canvas
	 * @param[in] srcFilePath src image file path
	 * @return  true: success, false: fail
	 */
	public boolean setImage( String srcFilePath )
	{
		boolean bRet = false;
		File fsrc = new File( srcFilePath );
		if( fsrc.exists() ){
			String dstFilePath = getImageFilePath(getFileName());
			// A source that already is the object's file needs no copy; the file is not reloaded
			// in this case.
			if( srcFilePath.equals(dstFilePath) ){
				bRet = true;
			}else {
				String oldFilePath = dstFilePath;
				String dstFileName = getFileName();
				String srcFileName = srcFilePath.substring(srcFilePath.lastIndexOf("/",srcFilePath.length())+1);
				int extPos = srcFileName.lastIndexOf(".");
				// The new file keeps the object's base name but takes the source's extension,
				// falling back to the current extension when the source name has no dot. Example:
				// current "Image1.bmp" and source "/dir/photo.png" give "Image1.png".
				String srcExt = (extPos >= 0) ? srcFileName.substring(extPos, srcFileName.length()) : dstFileName.substring(dstFileName.lastIndexOf("."));
				dstFileName = dstFileName.substring(0, dstFileName.lastIndexOf("."))+srcExt;
				dstFilePath = getImageFilePath(dstFileName);
				if (dstFilePath != null) {
					if (copyFile(srcFilePath , dstFilePath)) {
						// The previous file is removed only after the copy succeeded and only when
						// its path differs, so replacing a file with the same extension overwrites
						// it in place.
						if( oldFilePath != null && !oldFilePath.equals(dstFilePath) ){
							File fdst = new File( oldFilePath );
							if( fdst.exists() ){
								fdst.delete();
							}
						}
						setFileName(dstFileName);
						// A crop rect belongs to the old image, so cropping is switched off before
						// the new image is loaded.
						setCropFlag(false);
						updateImage();
						bRet = true;
					}
				}
			}
		}
		return bRet;
	}

	private String getImageFilePath(String fileName) {
		String folderPath = new CDeviceInfo().getFolderPath();
		String filePath = folderPath + fileName;
		try {
			// Appending "_" and taking the parent yields the canonical folder itself when
			// folderPath ends with a separator. The loop accepts the target only if some ancestor
			// equals that folder, so "../x.png" resolving above the folder returns null.
			File base = new File(folderPath + "_").getCanonicalFile().getParentFile();
			File target = new File(filePath).getCanonicalFile();
			for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return filePath;
				}
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	private boolean copyFile(String srcFilePath, String dstFilePath) {
		boolean bRet = false;

		File src = new File( srcFilePath );
		File dst = new File( dstFilePath );

		// try-with-resources closes both streams on every path; an existing destination file is
		// truncated and overwritten.
		try (InputStream  in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst) ) {

			int DEFAULT_BUFFER_SIZE = 4096;
			byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			bRet = true;
		} catch (FileNotFoundException e) {
			bRet = false;
		} catch (IOException e) {
			bRet = false;
		}
		return bRet;
	}

	public Rect getCropRectPt(){
		CTag tag;
		RectF rect = new RectF();

		// The inverse of setCropRect: each stored value has its "pt" suffix cut off and is
		// multiplied by 10, so "12.5pt" becomes 125 pixels of the original image. Without the tag
		// an empty rect is returned.
		tag = CTag.getTagByName( mTagList,  "image:trimming");
		if( tag != null ){
			rect.left = this.mDi.getValue(tag.getAttributeValue("trimOrgX"))*10;
			rect.top = this.mDi.getValue(tag.getAttributeValue("trimOrgY"))*10;
			rect.right = rect.left + this.mDi.getValue(tag.getAttributeValue("trimOrgWidth"))*10;
			rect.bottom = rect.top + this.mDi.getValue(tag.getAttributeValue("trimOrgHeight"))*10;
		}
		Rect rectInt = new Rect();
		rect.round(rectInt);
		return rectInt;
	}
	/**
	 * @fn  setCropRect
	 * @brief   setCropRect
	 * @param[in] rect Cropping rectangle.
	 */
	public void setCropRect(RectF rect) {
		this.setCropFlag(true);
		    /* Crop Rect */
		String [] rectString= this.mDi.pixToPtForCrop(rect);

		CTag tag;
		tag = CTag.getTagByName( mTagList,  "image:trimming");
		if( tag != null ){
			tag.setAttributeValue("trimOrgX", rectString[0]);
			tag.setAttributeValue("trimOrgY", rectString[1]);
			tag.setAttributeValue("trimOrgWidth", rectString[2]);
			tag.setAttributeValue("trimOrgHeight", rectString[3]);
		}
	}

	/**
	 * @fn getFileName
	 * @brief getFileName
	 * @return path image file name
	 */
	public String getFileName(){
		CTag tag;
		// Returns an empty string when the document has no image:imageStyle tag.
		String retString = "";
		tag = CTag.getTagByName( mTagList,  "image:imageStyle");
		if( tag != null ){
			retString = tag.getAttributeValue("fileName");
		}
		return retString;
	}

	/**
	 * @fn setFileName
	 * @brief setFileName
	 * @param[in] image file name
	 */
	public void setFileName( String filename ){
		CTag tag;
		tag = CTag.getTagByName( mTagList,  "image:imageStyle");
		if( tag != null ){
			tag.setAttributeValue("fileName", filename);
		}
	}


	/**
	 * @fn getCropFlag
	 * @brief getCropFlag
	 * @return  cropping flag
	 */
	public boolean getCropFlag(){
		boolean bRet = false;
		CTag tag = CTag.getTagByName( mTagList,  "image:trimming");
		if( tag != null ){
			bRet = Boolean.parseBoolean(tag.getAttributeValue("flag"));
		}

		// Files whose library version string marks the older format never report cropping,
		// whatever the stored flag says.
		if (isOldVersion()) {
		    bRet = false;
		}

		return bRet;
	}

	/**
	 * @fn setCropFlag
	 * @brief setCropFlag
	 * @param[in] crop flag
	 */
	public void setCropFlag( boolean flag ){
		CTag tag;
		tag = CTag.getTagByName( mTagList,  "image:trimming");
		if( tag != null ){
			tag.setAttributeValue("flag",Boolean.toString(flag) );
		}

        // Writing the flag also replaces the library version string with VERSION_INFO, after which
        // getCropFlag honors the stored flag.
        if (isOldVersion()) {
            updateVersion();
        }
	}

	/**
	 * @fn getImageMagnification
	 * @brief getImageMagnification
	 * @return  Magnification
	 */
	public String getImageMagnification(){
		String magnification = "";
		CTag tag;
		tag = CTag.getTagByName( mTagList,  "image:imageStyle");
		if( tag != null ){
			magnification = tag.getAttributeValue("magnification");
		}
		// Empty, zero, negative or above-1 values fall back to the default, e.g. "1.5" reads as
		// "1.0" while "0.5" is kept; a non-numeric value makes Float.valueOf throw.
		if( magnification.equals("") || Float.valueOf(magnification) <= MIN_IMAGE_MAGNIFICATION || Float.valueOf(magnification) > MAX_IMAGE_MAGNIFICATION ){
			magnification = String.valueOf(DEFAULT_IMAGE_MAGNIFICATION);
		}
		return magnification;
	}

	/**
	 * @fn setImageMagnification
	 * @brief setImageMagnification
	 * @param[in] Magnification
	 */
	public void setImageMagnification( String magnification ){
		CTag tag;
		tag = CTag.getTagByName( mTagList,  "image:imageStyle");
		if( tag != null ){
			// The attribute is created first so setAttributeValue has an entry to update.
			if( tag.existAttribute("magnification") == false ){
				tag.addAttribute("magnification", String.valueOf(DEFAULT_IMAGE_MAGNIFICATION));
			}
			if( magnification.equals("") || Float.valueOf(magnification) <= MIN_IMAGE_MAGNIFICATION || Float.valueOf(magnification) > MAX_IMAGE_MAGNIFICATION ){
				tag.setAttributeValue("magnification", String.valueOf(DEFAULT_IMAGE_MAGNIFICATION));
			}else{
				tag.setAttributeValue("magnification", magnification);
			}
		}
	}

	/**
	 * @fn getOrgImageRect
	 * @brief get original image rect
	 * @return  original image rect
	 */
	public RectF getOrgImageRect(){
		RectF imageRect = new RectF(0,0,0,0);
		String filepath;

		// Without a cached bitmap only the header is decoded, which yields the file's dimensions
		// without allocating pixels; null is returned when the file is missing. With a cached
		// bitmap its size after sampling and scaling is returned instead.
		if ( mBitmap == null) {
			filepath = getImageFilePath(this.getFileName());
			if( !existsFile() ){
				imageRect = null;
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile( filepath, options );
				imageRect.right = imageRect.left + options.outWidth;
				imageRect.bottom = imageRect.top + options.outHeight;
			}
		}
		else {
			imageRect.right = imageRect.left + mBitmap.getWidth();
			imageRect.bottom = imageRect.top + mBitmap.getHeight();
		}
		return imageRect;
	}
	
	/**
	 * @fn getOrgImageRectPt
	 * @brief get original image rect (unit:point)
	 * @return  rect of original image rect.
	 */
	public RectF getOrgImageRectPt(){
		// Converts pixels to points by pixel * 72 / display dpi, e.g. 640 pixels at 320 dpi gives
		// 144pt.
		return this.mDi.toPtRect(getOrgImageRect());
	}
	
	/**
	 * @fn existsFile
	 * @brief existsFile
	 * @return  If Exist file return true,
	 *          Except file return false,
	 */
	private boolean existsFile()
	{
		String filepath = getImageFilePath(getFileName());
		if (filepath == null) {
			return false;
		}
		File imageFile = new File(filepath);
		return imageFile.exists();
	}

	/**
	 * @fn isOldVersion
	 * @brief isOldVersion
	 * @return  If Old version saved file on P-touch Editor, return true.
	 */
    private boolean isOldVersion() {
        if (mDi.getLibraryVersion().indexOf("P-touch Editor") != -1) {
            return true;
        }

        return false;
    }

    /**
     * @fn updateVersion
     * @brief update version
     */
    private void updateVersion() {
        mDi.setLibraryVersion(CDeviceInfo.VERSION_INFO);
    }

	/**
	 * @fn fileToBitmap
	 * @brief change file to bitmap
	 * @param[in] path of file
	 * @return  bitmap data
	 */
	private Bitmap fileToBitmap( String path)
	{
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel and drops alpha, lowering the memory needed per decode.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		int errCount = 0;

		// Each OutOfMemoryError raises the sample size by one and retries; a decode that returns
		// null without throwing also ends the loop, so the result can be null.
		mScale = MIN_SCALE;
		do{
			try{
				options.inSampleSize = (int)mScale;
				bmp = BitmapFactory.decodeFile( path, options);
				errCount = 0;
			}catch(OutOfMemoryError error){
				errCount++;
				mScale++;
			}
		}while(errCount != 0);

		return bmp;
	}

	/**
	 * @fn fitImageWithLabel
	 * @brief return fit the image to label rect
	 * @param[in] imageRect rect information of source image
	 * @param[in] drawRect rect information of label
	 * @return  rect fit to label
	 */
	private RectF fitImageWithLabel( Rect imageRect, RectF drawRect ){
		float magnification = 1.0f;
		float width = (float)imageRect.width();
		float height = (float)imageRect.height();
		boolean isFitWidth = false;

		// Scales by the smaller of the two ratios so the image fits inside drawRect with its
		// aspect ratio kept, then centers it along the other axis. Example: image 200x100 in a
		// 100x100 rect gives 0.5 versus 1, so magnification is 0.5 and the 100x50 result is moved
		// down by 25.
		if( drawRect.width() / width >= drawRect.height() / height ){
			magnification = drawRect.height() / height;
			isFitWidth = false;
		}else{
			magnification = drawRect.width() / width;
			isFitWidth = true;
		}

		RectF newRect = new RectF();
		newRect.left = drawRect.left;
		newRect.top = drawRect.top;
		newRect.right = newRect.left + width * magnification;
		newRect.bottom = newRect.top + height * magnification;
		float hmargin = drawRect.height() - newRect.height();
		float wmargin = drawRect.width() - newRect.width();
		if( isFitWidth ){
			newRect.top += hmargin/2;
			newRect.bottom += hmargin/2;
		}else{
			newRect.left += wmargin/2;
			newRect.right += wmargin/2;
		}
		return newRect;
	}

    /**
     * @fn drawObject
     * @brief drawObject
     * @return  true if success
     */
	@Override
	public boolean drawObject(android.graphics.Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {
		// The colors are ignored; the image is drawn with its own pixels.
		return drawObject(canvas, mag, enableAntiAlias);
	}

    /**
     * @fn drawObject
     * @brief drawObject
     * @return  true if success
     */
	@Override
	public boolean drawObject(android.graphics.Canvas canvas, float mag, boolean enableAntiAlias) {
		File imageFile;
		String filepath ;
		boolean bRet = false;
		// The bitmap is loaded on first draw only if the resolved file exists; updateImage can
		// still leave it null, checked below.
		if ( mBitmap == null) {
			filepath = getImageFilePath(getFileName());
			if( filepath == null ){
				return bRet;
			}
			imageFile = new File(filepath);
			if( !imageFile.exists() ){
				return bRet;
			} else {
				updateImage();
			}
		}

		if ( mBitmap == null) {
			return bRet;
		}
		RectF rectDst = getRect();
		Rect rectSrc =  new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

		if(getCropFlag() == true ){
			Rect rectCrop = getCropRectPt();
			// The crop rect is held in original image pixels, so it is divided by mScale to
			// address the sampled and rescaled mBitmap.
			rectCrop.left = (int)(rectCrop.left/mScale);
			rectCrop.right = (int)(rectCrop.right/mScale);
			rectCrop.top = (int)(rectCrop.top/mScale);
			rectCrop.bottom = (int)(rectCrop.bottom/mScale);
			rectDst = fitImageWithLabel(rectCrop, rectDst);
			// The fitted rect is multiplied by mag through byMag only after fitting, so the aspect
			// ratio and centering are computed in unscaled object coordinates.
			canvas.drawBitmap(mBitmap, rectCrop, byMag(rectDst, mag, mag), null );
		}
		else {
			rectDst = fitImageWithLabel(rectSrc, rectDst);
			canvas.drawBitmap(mBitmap, rectSrc, byMag(rectDst, mag, mag), null );
		}
		bRet = true;

		return bRet;
	}

	/**
	 * Draws the image; the colors and print dpi are not used.
	 */
	@Override
	public boolean drawObject(android.graphics.Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias , android.graphics.PointF PrintDpi)
	{
		// Delegates to the three-argument drawObject, so printing follows the same loading, crop
		// and fitting steps as display.
		return drawObject( canvas,  mag,  enableAntiAlias);
	}


}
