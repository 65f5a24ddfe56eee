/*
 * Displays a downscaled preview of an image file with a movable crop highlight, and hands the
 * chosen rectangle back through CommonPhoto. onCreate and the private onConfigurationChanged
 * overload both size a preview bitmap to the screen area left after button bars and icon margins.
 * They record the real-to-preview scale in a PreviewImageValue, then call startCropPreview. That
 * schedules mRunCropProcess, which sizes the image view and adds a HighlightView. Saving divides
 * the highlight rectangle by the same scale to get real-image coordinates, so every conversion
 * depends on mpreviewImageValue matching the current mBitmap.
 */
package com.obvovan.ptouch.iprintandlabel.photo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.crop.HighlightView;
import com.obvovan.ptouch.iprintandlabel.crop.ImageUtilityEx;
import com.obvovan.ptouch.iprintandlabel.crop.MonitoredActivity;
import com.obvovan.ptouch.iprintandlabel.crop.PreviewImageValue;
import com.obvovan.ptouch.iprintandlabel.crop.Util;

import java.io.File;

/**
 * Orientation is locked in onCreate and unlocked only once the crop highlight exists, so a
 * rotation rebuild always has a highlight or an empty rect to carry over.
 */
public class CropImageActivity extends MonitoredActivity {

	private static final String TAG = "CropImageActivity";
	
	/**
	 * Half the intrinsic size of the arrow icon, rounded down by integer division; doubled, it is
	 * the margin kept around the preview (an icon 41 wide gives 20, then 40).
	 */
	private int mnhalfwidthWidthIcon = 0;
	private int mnhalfheightWidthIcon = 0;
	
	/**
	 * Display size and density captured during setup, read later by makeDefault to size the image
	 * view.
	 */
	private int mnDisplaySizeWidth;
	private int mnDisplaySizeHeight;
	private float mfDisplaydensity;
		
	/**
	 * Target size handed to getStrechBitmap; makeDefault compares the decoded bitmap against it to
	 * decide whether the view fills the free area or hugs the bitmap.
	 */
	private int mnwidthViewImage = 0;
	private int mnheightViewImage = 0;
	
	private CropImageView  mImageView;
	private View mViewImageLarge;
	private Drawable mWidthIcon;
	private Bitmap mBitmap;
	private String imagePath;
	
	private final Handler mHandler = new Handler();

	/**
	 * True when the inflated layout contains the large-image view id; the view reference itself is
	 * dropped right after the check.
	 */
	private boolean mbLargeLayout;
	/**
	 * Every orientation branch assigns 0 and the field starts at 0, so the rotate == 0 checks
	 * below always pass.
	 */
	private int mnViewImageRotate;
	/**
	 * Orientation the current preview was built for; onConfigurationChanged rebuilds only when the
	 * new orientation differs.
	 */
	int mnOrient = Configuration.ORIENTATION_PORTRAIT;
	
	//if not set crop rect size, no select panel and no touch panel
	private boolean mbNoSelectPanel;
	/**
	 * Set to true in onCreate whenever a crop rect exists and not reassigned on rebuild; passed
	 * with mbTouchPanel to setNotouchPanel.
	 */
	private boolean mbNoTouchPanel;
	/**
	 * True when a non-empty crop rect was supplied.
	 */
	private boolean mbTouchPanel;

	/**
	 * Holds the real image rect, the preview rect and the preview/real width ratio used for every
	 * coordinate conversion.
	 */
	PreviewImageValue mpreviewImageValue;
	/**
	 * Crop rectangle in real-image pixels; a rect whose width and height are both 0 means no
	 * selection panel.
	 */
	private Rect mCropImageRect;
	
	Configuration mconfig;
	
	/**
	 * Status bar height and system bar top come from intent extras, defaulting to 0; the system
	 * bar height is derived from the top once in onCreate.
	 */
	private int mnStatusBarHeight; 
	private int mnSystemBarTop;
	private int mnSystemBarHeight;	
	
	/**
	 * Custom result code for cancel, distinct from RESULT_CANCELED.
	 */
	public final static   int RESULT_CODE_CANCEL = 100;
	public final static    int INT_TWO = 2;

	//relations of image aspect ratio
	public final static	int  INT_PORTLAIT_BUTTON_AREA_SIZE = 83;
	public final static   int  INT_LANDSCAPE_BUTTON_AREA_SIZE = 149;
	public final static   int  INT_PORTLAIT_LARGE_BUTTON_AREA_SIZE = 117;
	public final static   int  INT_LANDSCAPE_LARGE_BUTTON_AREA_SIZE = 274;
	public final static   int  INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_HALF_SIZE = 30;
	public final static   int  INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE = 60;
	public final static   int  INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE = 60;
	public final static   int  INT_ROTATE_DEGREE_270 = 270;

	public final static String STRING_INTENT_CROPRECTSIZE = "CropRectSize";
	public final static String STRING_INTENT_EXTRAS_DATAS = "data";
	public final static String STRING_INTENT_EXTRAS_RETURN_DATAS = "return-data";
	
	// package-level access
	HighlightView mCrop;
	boolean mSaving;

	File[] mfScanImageList;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image_view);	
        // Locking to the current orientation keeps the screen from rotating while the preview is
        // being built asynchronously.
        mconfig = getResources().getConfiguration();			//retrieve Orientation
		mnOrient = mconfig.orientation;
        if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mImageView = (CropImageView) findViewById(R.id.crop_image_view_ImageViewArea);
		mViewImageLarge = (View) findViewById(R.id.crop_image_view_LargeImageView);	
		if(mViewImageLarge != null){
			mbLargeLayout = true;
			mViewImageLarge = null;
		}else
			mbLargeLayout = false;
		// Only the icon's size is used, to reserve room so its handles can reach the image edges.
		mWidthIcon = getResources().getDrawable(R.drawable.arrow_h04);
		mnhalfwidthWidthIcon = mWidthIcon.getIntrinsicWidth() / INT_TWO;
		mnhalfheightWidthIcon = mWidthIcon.getIntrinsicHeight() / INT_TWO;

		Intent intent = getIntent();

		// Without a crop rect from CommonPhoto there is nothing to edit, so the activity closes
		// before reading the image.
		mCropImageRect = CommonPhoto.getCropRect(); 
		if(mCropImageRect == null) {
			finish();
			return;
		}

		mnStatusBarHeight = intent.getIntExtra("StatusBarHeight",0);
		mnSystemBarTop = intent.getIntExtra("SystemBarTop",0);

		Display dDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// tablet display direction
		int nRotate = dDisplay.getOrientation();
		if(mconfig == null)
			mconfig = getResources().getConfiguration();
		if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			if(nRotate == Surface.ROTATION_0)
				mnViewImageRotate = 0;
			else if(nRotate == Surface.ROTATION_90)
				mnViewImageRotate = 0;
		}
		else{
			if(nRotate == Surface.ROTATION_0)
				mnViewImageRotate = 0;	
			else if(nRotate == Surface.ROTATION_90)
					mnViewImageRotate = 0;
		}
		Rect _rRealSizeRect = new Rect();
		Rect _rPreviewSizeRect = new Rect();
		mpreviewImageValue = new PreviewImageValue();
		imagePath = intent.getStringExtra("imagePath");
		Uri _uri = Uri.fromFile(new File(imagePath));
		// The real size is read from the file separately from the decoded preview so the scale
		// between them can be computed.
		Point _realImageSize = ImageUtilityEx.getBitmapSize(new File(imagePath));
		_rRealSizeRect.set(0, 0, _realImageSize.x, _realImageSize.y);

		//Get Crop Value
		if (mCropImageRect != null) {
			// Width and height both 0 selects the no-panel mode; a rect with only one zero side
			// still shows a panel.
			if (mCropImageRect.width() == 0 && mCropImageRect.height() == 0) {
				mbNoSelectPanel = true;
				mbTouchPanel = false;
			} else {
				mbNoSelectPanel = false;
				mbTouchPanel = true;
			}

			//if crop panel rect, then not move
			mbNoTouchPanel = true;
		}

		mpreviewImageValue.setRealImageRect(_rRealSizeRect);	
		DisplayMetrics outMetrics = new DisplayMetrics();		
		dDisplay.getMetrics(outMetrics);
		int nDisplaySizeWidth = dDisplay.getWidth();
		int nDisplaySizeHeight = dDisplay.getHeight();
		mnDisplaySizeHeight = nDisplaySizeHeight;
		mnDisplaySizeWidth = nDisplaySizeWidth;
		mfDisplaydensity = outMetrics.density;
		// Derived as display height minus the bar's top edge, e.g. 1280 - 1200 = 80.
		mnSystemBarHeight = nDisplaySizeHeight - mnSystemBarTop;
		mconfig = getResources().getConfiguration();	

		if(mbLargeLayout == false){
			if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				if(mnViewImageRotate==0) {

					// Worked example, normal portrait: display 720x1280, density 2, half icon 20,
					// status bar 50, system bar 80 gives width 720 - 40 = 680 and height 1280 -
					// 166 - 40 - 50 - 80 = 944.
					mnwidthViewImage = nDisplaySizeWidth - (mnhalfwidthWidthIcon * 2);
					mnheightViewImage = nDisplaySizeHeight - (int) (INT_PORTLAIT_BUTTON_AREA_SIZE * outMetrics.density) - (mnhalfwidthWidthIcon * 2) - mnStatusBarHeight - mnSystemBarHeight;
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					// A failed decode is retried once after requesting garbage collection; a
					// second failure leaves mBitmap null and the activity finishes below.
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}
				}
				
			}else {
					if(mnViewImageRotate==0){
					mnwidthViewImage = nDisplaySizeWidth - (int)(INT_LANDSCAPE_BUTTON_AREA_SIZE * outMetrics.density) - (mnhalfwidthWidthIcon * 2);
					mnheightViewImage = nDisplaySizeHeight - (mnhalfwidthWidthIcon * 2) - mnStatusBarHeight - mnSystemBarHeight;
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri,	mnwidthViewImage, mnheightViewImage );
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}
					}
				}
		}else
		{
			if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				if(mnViewImageRotate==0){
					// The large layout additionally reserves 60 dp on each axis for the extra view
					// area.
					mnwidthViewImage = nDisplaySizeWidth - (mnhalfwidthWidthIcon*2) - (int)(INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE * outMetrics.density);
					mnheightViewImage = nDisplaySizeHeight - (int)(INT_PORTLAIT_LARGE_BUTTON_AREA_SIZE * outMetrics.density) - (mnhalfwidthWidthIcon*2)- mnStatusBarHeight- (int)(INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE*outMetrics.density )
						 - mnSystemBarHeight;	
						
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage );
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}
				}
				
			}else{
				if(mnViewImageRotate==0){
					mnwidthViewImage = nDisplaySizeWidth - (int)(INT_LANDSCAPE_LARGE_BUTTON_AREA_SIZE * outMetrics.density)- (mnhalfwidthWidthIcon *2)
						 - (int)(INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE * outMetrics.density);
					mnheightViewImage = nDisplaySizeHeight  - (mnhalfwidthWidthIcon*2)- mnStatusBarHeight
						 - (int)(INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE*outMetrics.density )
						 - mnSystemBarHeight;
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage,mnheightViewImage);
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}
				}
			}
				
		}

		if (mBitmap != null) {
			_rPreviewSizeRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mpreviewImageValue.setPreviewImageRect(_rPreviewSizeRect, mbNoSelectPanel);
			// Rate is preview width over real width, e.g. 680 / 4000 = 0.17; a zero-sized real
			// image falls back to 1 to avoid dividing by zero. Both orientations use the width
			// ratio.
			if (_realImageSize.x != 0 && _realImageSize.y != 0) {
				if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					mpreviewImageValue.setImageRate((double)mBitmap.getWidth()/_realImageSize.x);
				}
				else{
					mpreviewImageValue.setImageRate((double)mBitmap.getWidth()/_realImageSize.x);

				}
			}else {
				mpreviewImageValue.setImageRate(1);
			}
		}
		if (mBitmap == null) {
			finish();
			return;
		}
		// Preview setup runs only after the bitmap and rate are ready, since makeDefault reads
		// both.
		startCropPreview();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Configuration changes that keep the orientation, such as keyboard changes, do not
		// rebuild the preview.
		if(mnOrient != newConfig.orientation){
			onConfigurationChanged(newConfig,1);	
		}
	}
	
	/**
	 * Rebuilds the whole preview for the new orientation while keeping the user's selection in
	 * real-image coordinates.
	 */
	private void onConfigurationChanged(Configuration _Config, int nTmp){
		Rect rCropSizeRect;
		Rect rTmpRect = new Rect();
		if (mCrop != null)
		{
			rCropSizeRect = mCrop.getCropRect();
			mconfig = getResources().getConfiguration();
			mnOrient = mconfig.orientation;
			// Preview coordinates are divided by the old rate to get real pixels, e.g. left 68 /
			// 0.17 = 400; this must happen before mpreviewImageValue is replaced below.
			rTmpRect.set((int)(rCropSizeRect.left/mpreviewImageValue.getImageRate()),
					   (int)(rCropSizeRect.top/mpreviewImageValue.getImageRate()),
					   (int)(rCropSizeRect.right/mpreviewImageValue.getImageRate()),
					   (int)(rCropSizeRect.bottom/mpreviewImageValue.getImageRate()));
		}else{
			mconfig = getResources().getConfiguration();
			// With no highlight yet, the crop becomes an empty rect, so the rebuilt preview shows
			// no selection panel.
			rTmpRect.set(0,0,0,0);
		}

		mCropImageRect.set(rTmpRect);
		if(mImageView != null)
		{
			// The old view and bitmap are released before inflating again so the old preview
			// bitmap is freed before the new one is decoded.
			mImageView.destroyDrawingCache();
			mImageView.setImageDrawable(null);
			mImageView = null;
		}
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}

		setContentView(R.layout.crop_image_view);	
		mImageView = (CropImageView) findViewById(R.id.crop_image_view_ImageViewArea);
		mViewImageLarge = (View) findViewById(R.id.crop_image_view_LargeImageView);	
		if(mViewImageLarge != null){
			mbLargeLayout = true;
			mViewImageLarge = null;
		}else
			mbLargeLayout = false;

		Intent intent = getIntent();	
		Display dDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// tablet display direction
		int nRotate = dDisplay.getOrientation();
		if(mconfig == null)
			mconfig = getResources().getConfiguration();
		if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				if(nRotate == Surface.ROTATION_0)
					mnViewImageRotate = 0;
				else if(nRotate == Surface.ROTATION_90)
					mnViewImageRotate = 0;
			}
			else{
				if(nRotate == Surface.ROTATION_0)
					mnViewImageRotate = 0;	
				else if(nRotate == Surface.ROTATION_90)
						mnViewImageRotate = 0;
			}
		Rect _rRealSizeRect = new Rect();
		Rect _rPreviewSizeRect = new Rect();
		mpreviewImageValue = new PreviewImageValue();
		// Re-reads the image path from the launching intent.
		final  String  imagePath = intent.getStringExtra("imagePath");
		Uri _uri = Uri.fromFile(new File(imagePath));
		Point _realImageSize = ImageUtilityEx.getBitmapSize(new File(imagePath));
		_rRealSizeRect.set(0, 0, _realImageSize.x, _realImageSize.y);

		//Get Crop Value
		if (mCropImageRect != null) {
			if (mCropImageRect.width() == 0 && mCropImageRect.height() == 0) {
				mbNoSelectPanel = true;
				mbTouchPanel = false;
			} else {
				mbNoSelectPanel = false;
				mbTouchPanel = true;
			}
		}

		// mnStatusBarHeight and mnSystemBarHeight keep their onCreate values here; only display
		// size and density are refreshed.
		mpreviewImageValue.setRealImageRect(_rRealSizeRect);
		DisplayMetrics outMetrics = new DisplayMetrics();		
		dDisplay.getMetrics(outMetrics);
		int nDisplaySizeWidth = dDisplay.getWidth();
		int nDisplaySizeHeight = dDisplay.getHeight();
		mnDisplaySizeHeight = nDisplaySizeHeight;
		mnDisplaySizeWidth = nDisplaySizeWidth;
		mfDisplaydensity = outMetrics.density;
		mconfig = getResources().getConfiguration();

		if(mbLargeLayout == false){
			if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					if(mnViewImageRotate==0) {
						mnwidthViewImage = nDisplaySizeWidth - (mnhalfwidthWidthIcon * 2);
						mnheightViewImage = nDisplaySizeHeight - (int) (INT_PORTLAIT_BUTTON_AREA_SIZE * outMetrics.density) - (mnhalfwidthWidthIcon * 2) - mnStatusBarHeight - mnSystemBarHeight;
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
						if(mBitmap == null) {
							System.gc();
							mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
						}
					}

				}else {
				if(mnViewImageRotate==0){
					mnwidthViewImage = nDisplaySizeWidth - (int)(INT_LANDSCAPE_BUTTON_AREA_SIZE * outMetrics.density) - (mnhalfwidthWidthIcon * 2);
					mnheightViewImage = nDisplaySizeHeight  - (mnhalfwidthWidthIcon * 2) - mnStatusBarHeight - mnSystemBarHeight;
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}
				}
			}
		}else
		{
			if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				if(mnViewImageRotate==0){
					mnwidthViewImage = nDisplaySizeWidth - (mnhalfwidthWidthIcon*2) - (int)(INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE * outMetrics.density);
					mnheightViewImage = nDisplaySizeHeight - (int)(INT_PORTLAIT_LARGE_BUTTON_AREA_SIZE * outMetrics.density) - (mnhalfwidthWidthIcon*2)- mnStatusBarHeight- (int)(INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE*outMetrics.density ) - mnSystemBarHeight;
						
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage );
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}

				}

			}else{
				if(mnViewImageRotate==0){
					mnwidthViewImage = nDisplaySizeWidth - (int)(INT_LANDSCAPE_LARGE_BUTTON_AREA_SIZE * outMetrics.density)- (mnhalfwidthWidthIcon *2)
							- (int)(INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE * outMetrics.density);
					mnheightViewImage = nDisplaySizeHeight  - (mnhalfwidthWidthIcon*2)- mnStatusBarHeight
							- (int)(INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE*outMetrics.density )
							- mnSystemBarHeight;
					mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage,mnheightViewImage);
					if(mBitmap == null) {
						System.gc();
						mBitmap = ImageUtilityEx.getStrechBitmap(getContentResolver(), _uri, mnwidthViewImage, mnheightViewImage);
					}
				}
			}

		}

		if (mBitmap != null) {
			_rPreviewSizeRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mpreviewImageValue.setPreviewImageRect(_rPreviewSizeRect, mbNoSelectPanel);
			if (_realImageSize.x != 0 && _realImageSize.y != 0) {
				if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					mpreviewImageValue.setImageRate((double)mBitmap.getWidth()/_realImageSize.x);
				}
				else{
					mpreviewImageValue.setImageRate((double)mBitmap.getWidth()/_realImageSize.x);

				}
			}else {
				mpreviewImageValue.setImageRate(1);
			}
		}
		if (mBitmap == null) {
			finish();
			return;
		}
		startCropPreview();
	}

	private void startCropPreview() {
		// Guards against setup running after onCreate or a rebuild has already called finish.
		if (isFinishing()) {
			return;
		}
		mImageView.setImageBitmapResetBase(mBitmap, true);
		mImageView.setNotouchPanel(mbNoTouchPanel, mbTouchPanel);
		// The job posts centering to mHandler before running mRunCropProcess, which also posts to
		// mHandler, so centering is queued ahead of makeDefault.
		Util.startBackgroundJob(this, null, null, new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						if (mImageView.getScale() ==  1F) {
							mImageView.center(true, true);
						}
					}
				});
				mRunCropProcess.run();

			}}, mHandler);
	}

		/**
		 * Builds the highlight once the view holds the bitmap: it captures the image matrix, then
		 * does the layout work on the handler thread.
		 */
		Runnable mRunCropProcess = new Runnable() {
		float mScale = 1F;
		Matrix  mImageMatrix;

		// Sizes the image view for the current layout and orientation, converts the real crop rect
		// to preview pixels, and attaches a HighlightView centred over the bitmap.
		private void makeDefault() {
			ViewGroup.LayoutParams _ImageViewLay = mImageView.getLayoutParams();
			int nNormalLayoutSizeX = 0;
			int nNormalLayoutSizeY = 0;

			int nTop;
			int nLeft;
			int nWidth;
			int nHeight;
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			if(mbLargeLayout == true){
				if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					if (mnViewImageRotate == 0)
					{
						_ImageViewLay.width = mnDisplaySizeWidth - (int)(INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE * mfDisplaydensity);
						// If the bitmap came out shorter than the target, the view takes the full
						// free height; otherwise it is the bitmap height plus room for the icon.
						if(mBitmap.getHeight() < mnheightViewImage){
							_ImageViewLay.height = mnDisplaySizeHeight - (int)(INT_PORTLAIT_LARGE_BUTTON_AREA_SIZE * mfDisplaydensity) - mnStatusBarHeight
									- (int)(INT_PORTLAIT_LARGE_NO_IMAAGE_VIEW_SIZE * mfDisplaydensity)
									- mnSystemBarHeight;
						}else
							_ImageViewLay.height = mpreviewImageValue.getPreviewImageRect().height() + mnhalfheightWidthIcon * 2;
					}				
				}
				else{
					if (mnViewImageRotate == 0)
					{
						if(mBitmap.getWidth() < mnwidthViewImage){
							_ImageViewLay.width = mnDisplaySizeWidth - (int)(INT_LANDSCAPE_LARGE_BUTTON_AREA_SIZE * mfDisplaydensity) 
								- (int)(INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE * mfDisplaydensity);
						}else{
							_ImageViewLay.width = mpreviewImageValue.getPreviewImageRect().width() + (mnhalfheightWidthIcon *2);
						}
						_ImageViewLay.height = mnDisplaySizeHeight  - (int)(INT_LANDSCAPE_LARGE_NO_IMAAGE_VIEW_SIZE * mfDisplaydensity)
								- mnStatusBarHeight - mnSystemBarHeight;
					}
				}				
			}
			else{
				if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					if (mnViewImageRotate == 0)
					{	
						// MATCH_PARENT is a negative marker, not a size, so the actual width is
						// tracked in nNormalLayoutSizeX for the margin arithmetic below.
						_ImageViewLay.width = FrameLayout.LayoutParams.MATCH_PARENT;
						nNormalLayoutSizeX = mnDisplaySizeWidth;
						if(mBitmap.getHeight() < mnheightViewImage){			
							_ImageViewLay.height = mnDisplaySizeHeight - (int)(INT_PORTLAIT_BUTTON_AREA_SIZE * mfDisplaydensity) - mnStatusBarHeight- mnSystemBarHeight;
						}else
							_ImageViewLay.height = mpreviewImageValue.getPreviewImageRect().height() + mnhalfheightWidthIcon * 2;
						nNormalLayoutSizeY = _ImageViewLay.height;
					}								
				}
				else{
					if (mnViewImageRotate == 0)
					{
						if(mBitmap.getWidth() < mnwidthViewImage){	
							_ImageViewLay.width = mnDisplaySizeWidth - (int)(INT_LANDSCAPE_BUTTON_AREA_SIZE * mfDisplaydensity);
						}else
							_ImageViewLay.width = mpreviewImageValue.getPreviewImageRect().width() + mnhalfheightWidthIcon *2;
						nNormalLayoutSizeX = _ImageViewLay.width;
						_ImageViewLay.height = FrameLayout.LayoutParams.MATCH_PARENT;
						nNormalLayoutSizeY = mnDisplaySizeHeight; 
					}
				}
			}
			mImageView.setLayoutParams(_ImageViewLay);
			HighlightView highlightVew = new HighlightView(mImageView);
			if (mbNoSelectPanel == true){
				nTop = 0;
				nLeft = 0;
				nWidth = 0;
				nHeight = 0;
			}else{
				if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					// Real coordinates are multiplied by the rate, e.g. left 400 * 0.17 = 68 and
					// width 2000 * 0.17 = 340, both truncated to int.
					nLeft = (int)(mCropImageRect.left * mpreviewImageValue.getImageRate());
					nTop = (int)(mCropImageRect.top * mpreviewImageValue.getImageRate());
					nWidth = (int)((mCropImageRect.right - mCropImageRect.left)* mpreviewImageValue.getImageRate());
					nHeight = (int) ((mCropImageRect.bottom - mCropImageRect.top)* mpreviewImageValue.getImageRate());
				}
				else{
					nLeft = (int)(mCropImageRect.left * mpreviewImageValue.getImageRate());
					nTop = (int)(mCropImageRect.top * mpreviewImageValue.getImageRate());
					nWidth = (int)((mCropImageRect.right - mCropImageRect.left)* mpreviewImageValue.getImageRate());
					nHeight = (int) ((mCropImageRect.bottom - mCropImageRect.top)* mpreviewImageValue.getImageRate());

				}
			}
			// The image rect is in bitmap pixels, matching the preview coordinate space of
			// rctflCropRect.
			Rect imageRect = new Rect(0, 0, width, height);
			RectF rctflCropRect = new RectF(nLeft,nTop,nLeft + nWidth,nTop + nHeight);

			highlightVew.setup(mImageMatrix, imageRect, rctflCropRect, mfDisplaydensity);

			if(mbLargeLayout == true){
			// Margins centre the bitmap in the view: (720 - 680) / 2 = 20. The large layout uses
			// the explicit layout sizes for both margin kinds.
			highlightVew.setMarginLargeLayout((_ImageViewLay.width - width) / 2, (_ImageViewLay.height - height) /2);
			highlightVew.setMarginNormalLayout((_ImageViewLay.width - width) / 2, (_ImageViewLay.height - height) /2);
			}else{
				highlightVew.setMarginLargeLayout(0, 0);
				// The normal layout uses the tracked sizes instead of layout params, which may
				// hold MATCH_PARENT.
				highlightVew.setMarginNormalLayout((nNormalLayoutSizeX - width) / 2, (nNormalLayoutSizeY - height) /2);
			}


			mImageView.add(highlightVew);
		}

		@Override
		public void run() {
			// The matrix is captured on the calling thread, before the post, and is used later by
			// makeDefault through highlightVew.setup.
			mImageMatrix = mImageView.getImageMatrix();
			// Starting at 1, the inversion leaves mScale at 1 on the first run.
			mScale = 1F / mScale;
			mHandler.post(new Runnable() {
				public void run() {
					makeDefault();
					mImageView.invalidate();
					// The highlight is adopted only when exactly one exists; then it gets focus
					// and the orientation lock from onCreate is released.
					if (mImageView.mHighlightViews != null
							&& mImageView.mHighlightViews.size() == 1) {
						mCrop = mImageView.mHighlightViews.get(0);
						if(mCrop != null){
							mCrop.setFocus(true);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						}
					}
				}
			});
		}
	};	
	
	private void saveProcess() {
		// The result is set before the rect is stored; if mCrop is null nothing is written to
		// CommonPhoto but the result is still RESULT_OK.
		setResult(RESULT_OK);
		saveCropImageRect();
		finish();
	}
		
	public void onSaveClicked(View view) {
		saveProcess();
	}

	private void cancelProcess() {
		setResult(RESULT_CODE_CANCEL);
		finish();
	}
	
	public void onCancelClicked(View view) {
		cancelProcess();
	}
	
	@Override
	public void onBackPressed() {
		cancelProcess();
	}

	/**
	 * Converts the highlight rectangle from preview to real-image pixels and publishes it with the
	 * rate through CommonPhoto.
	 */
	private void saveCropImageRect(){
		if (mCrop != null) {
			Rect rCropSizeRect = mCrop.getCropRect();
			Rect rTmpRect = new Rect();
			
			if (mconfig == null)
				mconfig = getResources().getConfiguration();
			// Both branches copy the same four values; the orientation does not change the stored
			// rectangle.
			if(mconfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				rTmpRect.set(rCropSizeRect.left, rCropSizeRect.top,rCropSizeRect.right, rCropSizeRect.bottom);
				}
			else
			{
				rTmpRect.set(rCropSizeRect.left, (int)rCropSizeRect.top, (int)rCropSizeRect.right, (int)rCropSizeRect.bottom);
			}
			rCropSizeRect.set(rTmpRect);
			// Passing false marks the rect as a real selection, so the translation below uses the
			// preview-to-real ratio, e.g. 68 / 0.17 = 400.
			mpreviewImageValue.setPreviewImageRect(rCropSizeRect, false);
			CommonPhoto.setImageRate(mpreviewImageValue.getImageRate());
			CommonPhoto.setCropRect(mpreviewImageValue.translateAndReturnFromPreviewImageRectToRealImageRect());
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the view's drawable and the preview bitmap when the activity is destroyed,
		// mirroring the cleanup done before a rebuild.
		if(mImageView != null)
		{
			mImageView.destroyDrawingCache();
			mImageView.setImageDrawable(null);
			mImageView = null;
		}
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
