/*
 * Shows a label document as a pannable, zoomable canvas and routes touch gestures into selecting
 * and editing its objects. Taps, double taps and long presses pick an object under the finger and
 * report it to a LabelViewListener. Text objects are edited in place through a LabelEditText
 * overlay; other object types are handed to listener callbacks. Scroll, fling and pinch gestures
 * change the shared view matrix and then call arrangePosition or limitScale and redraw.
 * mEditingObject marks the object currently open in the overlay; it must be cleared through
 * finishEditText so the canvas draws that object again.
 */
package com.obvovan.pns.labelmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvovan.pns.autolayout.ObjectManager;
import com.obvovan.pns.dialogmanager.DateParams;
import com.obvovan.pns.dialogmanager.FontParams;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.example.brotherlibsmanager.R;

@SuppressLint({"DefaultLocale", "DrawAllocation"})
public class LabelView extends BaseLabelView {
	// Each output red, green and blue channel is the equal-weight mean of the input RGB (1/3
	// each), and alpha passes through unchanged, so colours become gray.
	static final ColorMatrixColorFilter MONOCHRO_FILTER = new ColorMatrixColorFilter(
			new float[] {
					0.33333334f, 0.33333334f, 0.33333334f, 0, 0,
					0.33333334f, 0.33333334f, 0.33333334f, 0, 0,
					0.33333334f, 0.33333334f, 0.33333334f, 0, 0,
					0, 		   0, 		  0, 		 1, 0});

	private LBXFileWrapper mLbx;
	private Util.Type mType;
	private String mFontPath;
	private TextView mScaleTextView;
	private LabelEditText mLabelEditText;
	private LabelViewListener mListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private boolean mIsSimpleLabelAutoLength;
	private Scroller mScroller;
	// Object currently open in the inline editor, or null when nothing is being edited.
	private LBXObjectBase mEditingObject;
	// Refreshed from the listener each time editing starts; onLayout uses it to keep the selected
	// object above that height.
	private int bottomHeight;

    public boolean mSymbolDailogIsExit=false;
	
	public LabelView(Activity activity, LBXFileWrapper lbx,
			LabelViewListener listener, String fontPath, Util.Type type,
			TextView scaleTextView, LabelEditText labelEditText) {
		super(activity, lbx, type);
		mLbx = lbx;
		mType = type;
		mFontPath = fontPath;
		mListener = listener;
		mLbx.setFontPath(mFontPath);
		mScaleTextView = scaleTextView;
		mLabelEditText = labelEditText;
		
		// True only for a SimpleLabel document with auto length, unless the label name contains
		// 'H' without 'S'. For example, the name "H12" gives false and "HS12" gives true.
		mIsSimpleLabelAutoLength = mType.equals(Util.Type.SimpleLabel) && mLbx.getAutoLength() && !(mLbx.getLabelName().indexOf('H') >= 0 && mLbx.getLabelName().indexOf('S') < 0);
		
		if (null != mLabelEditText) {
			mLabelEditText.setListener(new LabelEditTextListenerImpl());
			mLabelEditText.setType(mType);
		}
		mGestureDetector = new GestureDetector(activity, new GestureListenerImpl());
		mScaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureListenerImpl());
		mScroller = new Scroller(activity, new DecelerateInterpolator());
	}
	
	public LBXObjectBase getSelectedObject(){
		return mSelectedObject;
	}
	public static void setSelectedObject(LBXObjectBase selectedObject){
		mSelectedObject = selectedObject;
	}
	public static void resetSelectedObject(){
		mSelectedObject = null;
	}
	public boolean getIsSimpleLabelAutoLength() {
		return mIsSimpleLabelAutoLength;
	}
	
	public void finishEditText()
	{
		if (null != mLabelEditText && mLabelEditText.getVisibility() == View.VISIBLE)
		{
			// The edited text is written back before the editor closes. Clearing mEditingObject
			// afterwards makes needSkip false again, so the redraw paints the object itself.
			LBXObjectExtendMethod.setTextString(mEditingObject, mLabelEditText.getText().toString());
			mLabelEditText.onFinishEditing();
			mEditingObject = null;
			update(false);
		}
	}

    public boolean onPause() {
		// Returns true when the editor was open; its state is saved and editing stays active
		// rather than being committed.
		boolean b = false;
    	if (null != mLabelEditText && mLabelEditText.getVisibility() == View.VISIBLE) {
    		mLabelEditText.saveState();
			b = true;
		} else {
			finishEditText();
		}
		return b;
    }
    	
	@Override
	public void postEdit()
	{
		// The 100 ms delay lets the view settle before the editor opens and focus is requested.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				edit();
				requestFocus();
			}
		}, 100L);
	}
			
	public void edit() {
		// With nothing selected, the last object in the list becomes the target. An empty list
		// means there is nothing to edit.
		if (null == mSelectedObject) {
			LBXObjectBase[] objs = mLbx.getObjectList();
			if (0 == objs.length) {
				return;
			}
			mSelectedObject = objs[objs.length - 1];
		}

		// A linked object that is not the parent is never edited itself. The object whose link
		// status is "PARENT" is opened and selected instead. If no parent is found, the method
		// returns without doing anything.
		if (mObjectManager.isLinkObject(mSelectedObject) && !"PARENT".equals(LBXObjectExtendMethod.getlinkStatus(mSelectedObject))) {
			for (LBXObjectBase objectBase : mLbx.getObjectList()) {
				if ("PARENT".equals(LBXObjectExtendMethod.getlinkStatus(objectBase))) {
					bottomHeight = mListener.getBottomHeight();
					// Same result as the constructor's formula: && binds tighter than ||, so the
					// name test groups as ('H' present and 'S' absent).
					mIsSimpleLabelAutoLength = !mType.equals(Util.Type.SimpleLabel)
							|| !mLbx.getAutoLength() || mLbx.getLabelName().indexOf('H') >= 0
							&& mLbx.getLabelName().indexOf('S') < 0 ? false : true;
					mEditingObject = objectBase;
					mLabelEditText.startEdit(this, objectBase, mLbx);
					setSelectedObject(objectBase);
					update(false);
					return;
	       		}
	       	}
			return;
		}
		
		String objName=mSelectedObject.getObjectName();
		// The flag is set here and never cleared in this class, so the symbol dialog opens only on
		// the first edit of an object named "#Photo".
		if ("#Photo".equals(objName)&&!mSymbolDailogIsExit) {
			mSymbolDailogIsExit=true;
            mListener.startSymbolDialog();
        }
		if (mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
			bottomHeight = mListener.getBottomHeight();
			mIsSimpleLabelAutoLength = !mType.equals(Util.Type.SimpleLabel)
					|| !mLbx.getAutoLength() || mLbx.getLabelName().indexOf('H') >= 0
					&& mLbx.getLabelName().indexOf('S') < 0 ? false : true;
			mEditingObject = mSelectedObject;
			mLabelEditText.startEdit(this, mSelectedObject, mLbx);
			update(false);
		} 
		// This chain runs after the Text branch. Non-text types are sent to the matching listener
		// callback, and objects that isPhoto recognises go to the image handler as a last case.
		if (mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mListener.onClickedBarcode();
		} 
		else if (mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Photo)) {
			mListener.onClickedImage();
		} 
		else if (mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Datetime)) {
			mListener.onClickedDate();
		} 
		else if (mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)) {
			mListener.onClickedSymbol(mSelectedObject);
		} 
		else if (mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)) {
			mListener.onClickedFrame(mSelectedObject);
		}
		else if(LBXObjectExtendMethod.isPhoto(mSelectedObject)){
			mListener.onClickedImage();
		}
	}
	
	public boolean isEditing()
	{
		return (null != mLabelEditText && mLabelEditText.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mType.equals(Util.Type.Template) && null != mLabelEditText)
		{
			// The editor's bottom edge is its top margin plus its height.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)mLabelEditText.getLayoutParams();
			int bottom_pos = ll.topMargin + ll.height;
			// Runs only while editing, when the view got shorter and the editor now reaches past
			// the new height. For example, h=600 and bottom_pos=700 shift the content up by 103
			// pixels.
			if (null != mEditingObject && oldh > h && bottom_pos > h)
			{
				mMatrix.postTranslate(0, h - bottom_pos - 3);
				invalidate();
			}
		}
	}
	@Override
	public void update(boolean invalidate) {
		mFontColorId = mListener.getPaperColor();
		// mIsSetColor is only ever set to true here; update never clears it.
		if (mLbx.getPrinterModelName().contains("PT")) {
			mIsSetColor = true;
		}
		super.update(invalidate);
	}
	@Override
	public boolean needSkip(LBXObjectBase obj) {
		// True only for the object open in the editor while the editor is visible.
		return (obj.isObjectEqual(mEditingObject) && mLabelEditText.getVisibility() == View.VISIBLE);
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
		
        if (null != mLabelEditText) {
	        // The cursor is brought into view first, then the selected object's rectangle, so the
	        // object's position wins when both need a shift.
	        focusTo(mLabelEditText.getCursorPosition());
        } 
        
        if (null != mSelectedObject) {
	        focusTo(mSelectedObject.getRect());
	        // Estimated bottom of the selected object on screen: its rectangle bottom, plus the
	        // label height times the zoom difference from 1, plus 30 scaled pixels.
	        float l_posY = ( mSelectedObject.getRect().bottom + (mLbx.getLabelSize().y * Math.abs(getScale() - 1.0f)) + (30 * getScale()));                
	        if((bottomHeight != 0) && !isEditing() && (l_posY - (bottomHeight)) > 0) {
	        	// For example, l_posY=500 and bottomHeight=420 shift the content up by 80 pixels
	        	// so the object stays above that height.
	        	mMatrix.postTranslate(0, -(l_posY - (bottomHeight)));
	        	invalidate();
	        }
        }
	}
	
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame starts again from the matrix saved in onFling and adds the scroller's
			// total displacement from its start point, so offsets do not pile up.
			mMatrix.set(mOldMatrix);
			mMatrix.postTranslate(mScroller.getCurrX() - mScroller.getStartX(),
								mScroller.getCurrY() - mScroller.getStartY());
			arrangePosition();
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mActivity.isFinishing() == false) {
			canvas.save();
			canvas.concat(mMatrix);
			// The label image is drawn with the full view matrix, scale included.
			mImage.draw(canvas);
			canvas.restore();
		      
			canvas.save();	
			Matrix matrix = new Matrix();
			// The overlays use only the matrix translation and then apply getScale on their own,
			// so their coordinates stay in label units.
			matrix.postTranslate(mValues[Matrix.MTRANS_X], mValues[Matrix.MTRANS_Y]);
			canvas.concat(matrix);
			
			//draw link-object's rect and its value text
			drawLinkObjectRectFText(canvas);
     	
			canvas.scale(getScale(), getScale());
		
			RectF drawRect = mLbx.getPrintRect();

			if (null != mSelectedObject) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				// Marks the selected object with a blue dashed outline: 4 on, 4 off, stroke width
				// 2.
				paint.setPathEffect(new DashPathEffect(new float[] { 2 * 2, 2 * 2 }, 0));
				paint.setStrokeWidth(2);
				paint.setColor(0xFF0000FF);
				canvas.drawRect(mSelectedObject.getRect(), paint);
			}

			Paint outPaint = new Paint();
			outPaint.setStrokeWidth(2);
			outPaint.setStyle(Paint.Style.STROKE);
			outPaint.setPathEffect(new DashPathEffect(new float[]{ 4, 4 }, 0));
			outPaint.setColor(getResources().getColor(R.color.out_of_label));

			for (LBXObjectBase obj : mLbx.getObjectList()) {
				RectF objectRect = obj.getRect();
				// Objects that start to the right of, or below, the print rectangle are outlined
				// in the out-of-label colour.
				if (objectRect.left > drawRect.right || objectRect.top > drawRect.bottom) {
					canvas.drawRect(objectRect, outPaint);
				}
			}

			outPaint.setColor(mActivity.getResources().getColor(R.color.gray));
			canvas.drawRect(drawRect, outPaint);
			canvas.restore();
		}
      	
		if (null != mScaleTextView) {
			// Shows the zoom as a whole percentage. For example, a scale of 1.25 shows "125%".
			mScaleTextView.setText(Math.round(100.0 * getScale()) + "%");
		}
	}

	@Override
	public void invalidate() {
		// The edit overlay is refreshed on every redraw while visible, so it keeps up with matrix
		// changes.
		super.invalidate();
    	if (null != mLabelEditText && mLabelEditText.getVisibility() == View.VISIBLE) {
    		mLabelEditText.update();
    	}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Both detectors get every event; the scale detector is called first so a pinch is tracked
		// even when the gesture detector also consumes the event.
		boolean ans = mScaleGestureDetector.onTouchEvent(ev);
		if (mGestureDetector.onTouchEvent(ev)) {
			ans = true;
		}
		return ans;
	}
  
	public void onFontSelected(FontParams fontParams) {
		if (null == fontParams) {
			return;
		}
		String fontName = fontParams.getFontFileName();
		if (fontName == null) {
			return;
		}
    
		mLbx.setFontPath(mFontPath); //フォントを設定
    
        // 現在選択中のオブジェクトを取得
    	LBXObjectBase.LBXObjectType objType = null;    
        if (null != mSelectedObject) {
        	objType = mSelectedObject.getObjectType();
        } else {
        	// With nothing selected, the first object in the list decides which branch applies.
        	objType = mLbx.getObjectList()[0].getObjectType();
        }
        
        if (LBXObjectBase.LBXObjectType.Text.equals(objType)) {
            // 選択中の項目が文字列の場合
        	LBXObjectBase cText;
	        if(mSelectedObject != null) {
	            cText = mSelectedObject;
		    } else {
		        cText = mLbx.getObjectList()[0];
		    }

	        // A linked object is swapped for its parent so the font lands on the parent, then the
	        // change is copied to the linked objects.
	        if (mObjectManager.isLinkObject(cText)) {
	        	cText = mObjectManager.getParentObject(cText);
	        }

        	// フォントを設定
			LBXObjectExtendMethod.setTextFontName(cText, fontName);
			LBXObjectExtendMethod.setTextFont(cText, fontParams);
			// 整列方向変更
			LBXObjectExtendMethod.setTextHorizontalAlignment(cText, fontParams.getAlign());
			
			if (mObjectManager.isLinkObject(cText)) {
				mObjectManager.updateLinkObjectProperties(cText);
			}
			
    		// A SimpleLabel layout depends on text size, so it is laid out again and the label is
    		// rebuilt before redrawing.
    		if (mType.equals(Util.Type.SimpleLabel)) {
    			ObjectManager objectManager = new ObjectManager(mLbx);
    			objectManager.updateLabelLayout();	
    			mLbx.updateLabel();
 
    			update(true); //描画
    		}
    		
        } else if (LBXObjectBase.LBXObjectType.Datetime.equals(objType)) {
        	// 選択中の項目が日付の場合
        	LBXObjectBase cDateTime;
        	if (mSelectedObject!=null) {
		        cDateTime = mSelectedObject;
		    } else {
		        cDateTime = mLbx.getObjectList()[0];
		    }
			LBXObjectExtendMethod.setDatetimeFontName(cDateTime, fontName);
			LBXObjectExtendMethod.setTextFont(cDateTime, fontParams);
		
    	}
        update(true); //描画
        arrangePosition();
	}

	public void setObjectTextByDate(DateParams dateParams) {
		LBXObjectBase obj = null;
		if(null!=mSelectedObject) {
			obj=mSelectedObject;
		}else{
			obj =mLbx.getObjectList()[0];
		}
		
		// All date fields are copied only when the target is a date-time object and params are
		// given; otherwise nothing changes.
		if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Datetime) && null != dateParams) {
			LBXObjectExtendMethod.setDatetimeAtPrint(obj, dateParams.isAtPrint());
			LBXObjectExtendMethod.setDatetimeDate(obj, dateParams.getDate());
			LBXObjectExtendMethod.setDatetimeFormatIndex(obj, dateParams.getFormatIndex());
			LBXObjectExtendMethod.setDatetimeAddPeriod(obj, dateParams.getPeriod());
			LBXObjectExtendMethod.setDatetimeHour(obj, dateParams.getHour());
			LBXObjectExtendMethod.setDatetimeMinute(obj, dateParams.getMinute());
			LBXObjectExtendMethod.setDatetimeAddtion(obj, dateParams.isAddtion());
			LBXObjectExtendMethod.setDatetimeUnits(obj, dateParams.getUnits());
			
			update(true); //描画
			arrangePosition();
		}		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (null != mEditingObject) {
			// The editor state is saved before any touch is handled, since the touch may end or
			// move the edit.
			mLabelEditText.saveState();
		}
		return super.dispatchTouchEvent(event);
	}

	public void focusTo(RectF p_rect) {
		if (null != p_rect) {
			// The rectangle is mapped into view coordinates before it is compared against the view
			// bounds.
			RectF l_rect = getTransform(p_rect);
			mMatrix.getValues(_values);
			float w=getWidth();
			float h=getHeight();
			mMatrix.getValues(_values);

			// A rectangle wholly off one side is pulled back until its near edge sits OFFSET
			// pixels inside. For example, with w=800 and a rectangle spanning 780 to 900, the
			// shift is 800-900-50=-150, which puts its right edge at 750.
			if (l_rect.right < OFFSET) {
				mMatrix.postTranslate(-l_rect.left + OFFSET, 0);
			} else if (w - OFFSET < l_rect.left){
				mMatrix.postTranslate(w - l_rect.right - OFFSET, 0);
			}

			if (l_rect.bottom < OFFSET) {
				mMatrix.postTranslate(0, -l_rect.top + OFFSET);
			} else if (h - OFFSET < l_rect.top){
				mMatrix.postTranslate(0, h - l_rect.bottom - OFFSET);
			}
			arrangePosition();
			invalidate();
		}
	}

	// Callbacks for selection changes, per-type edit requests and editor events; also supplies the
	// bottom height and paper colour the view reads.
	public interface LabelViewListener {
		void onClickedBarcode();
		void onClickedImage();
		void onClickedDate();
		void onClickedSymbol(LBXObjectBase selectObject);
        void startSymbolDialog();
        void onClickedFrame(LBXObjectBase selectObject);
		void onEditTextBackKeyPressed();
		void onSelectedObjectChanged(LBXObjectBase oldObject, LBXObjectBase selectedObject, 
				boolean inRectangle, boolean singleTap, boolean doubleTap);
		void onCopyCutActionModeDisappeared(ActionMode actionMode);
		void onTextChanged(LBXObjectBase obj, String text);
		void onSoftKeyboardShown();	
		int getBottomHeight();
		int getPaperColor();
	}
	
	private class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
			
		/**
		 * Returns true when the touch hits the object already being edited, so the editor handles
		 * it. A touch anywhere else commits the edit first.
		 */
		private boolean checkLabelEditTextTapped(MotionEvent e) {
			boolean b = false;
			if (null != mEditingObject) {
				if (mEditingObject.isObjectEqual(getTappedObject(e))) {
					b = true;
				} else {
					finishEditText();
				}
			}
			return b;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean b = false;
			if (!checkLabelEditTextTapped(e)) {
				LBXObjectBase old = mSelectedObject;
				mSelectedObject = getTappedObject(e);
				// Tapping the object that is already selected opens it for editing.
				if (null != old && old.isObjectEqual(mSelectedObject)) {
					edit();
				} 
	
				if (null != old || null != mSelectedObject) {
					invalidate();
				}

				boolean isInLabel = false;
				if (null == mSelectedObject) {
					// Whether the tap fell inside the label is only checked when no object was
					// hit.
					isInLabel = isInLabel(e);
				}
				if (null != mListener) {
					mListener.onSelectedObjectChanged(old, mSelectedObject, isInLabel, true, false);
				}

				b = true;
			}
			return b;
		}		
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			boolean b = false;
			if (!checkLabelEditTextTapped(e)) {
				// A double tap selects and edits in one step. The listener gets the same object as
				// both old and new selection.
				setSelectedObject(getTappedObject(e));
			
				boolean isInLabel = false;
				if (null == mSelectedObject) {
					isInLabel = isInLabel(e);
				}
				if (null != mListener) {
					mListener.onSelectedObjectChanged(mSelectedObject, mSelectedObject, isInLabel, false, true);
				}
		
				if (null != mSelectedObject) {
					edit();
				}
			
				invalidate();
				b = true;
			}
			return b;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			if (!checkLabelEditTextTapped(e)) {
				LBXObjectBase old = mSelectedObject;
				mSelectedObject = getTappedObject(e);
				// The listener is told only when the selection really changed, including a change
				// to or from no selection.
				if ((null != old || null != mSelectedObject) && (null == old || !old.isObjectEqual(mSelectedObject))) {
					if (null != mListener) {
						mListener.onSelectedObjectChanged(old, mSelectedObject, false, false, false);
					}
					invalidate();
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scroll distances are the finger's movement reversed, so they are negated to make the
			// content follow the finger.
			mMatrix.postTranslate(-distanceX, -distanceY);
			arrangePosition();
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The matrix at fling start is saved so computeScroll can apply each frame's offset
			// from it. The distance is a fifth of the velocity; for example, 1000 px/s scrolls 200
			// pixels.
			mOldMatrix = new Matrix(mMatrix);
			mScroller.startScroll((int)e1.getX(), (int)e1.getY(), (int)(velocityX / 5.0f), (int)(velocityY / 5.0f));
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			boolean b = true;
			// A touch during a fling stops it and is consumed instead of starting a new gesture.
			if (mScroller.isFinished()) {
				b = super.onDown(e);
			} else {
				mScroller.forceFinished(true);				
			}
			return b;
		}
	}
	
	private class ScaleGestureListenerImpl extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float mStartX, mStartY;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (null != mEditingObject) {
				// The editor is hidden during a pinch and shown again in onScaleEnd.
				mLabelEditText.setVisibility(View.INVISIBLE);
				update(false);
			}
			mIsScaled = true;
			invalidate();

			// The pinch pivots on the focus point captured at its start, not on the moving focus.
			mStartX = detector.getFocusX();
			mStartY = detector.getFocusY();
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			float sf = detector.getScaleFactor();
			float px = detector.getFocusX();
			float py = detector.getFocusY();
			// One last scale with the final factor around the current focus, then limitScale keeps
			// the zoom within its bounds.
			mMatrix.postScale(sf, sf, px, py);
			limitScale(px, py);
			if (null != mEditingObject) {
				mLabelEditText.setVisibility(View.VISIBLE);
				update(false);
				mLabelEditText.update();
			}
			invalidate();
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float sf = detector.getScaleFactor();
			mMatrix.postScale(sf, sf, mStartX, mStartY);
			limitScale(mStartX, mStartY);
			invalidate();
			return true;
		}
	}

	// Margin in view pixels that focusTo keeps between a focused rectangle and the view edges.
	private static final float OFFSET = 50.0f;
	private Matrix mOldMatrix;
	private float[] _values = new float[9];
	
	private class LabelEditTextListenerImpl implements LabelEditText.LabelEditTextListener {
		@Override
		public void onTextChanged(LBXObjectBase obj, String str) {			
			// In a SimpleLabel, each keystroke is written into the object and the label is redrawn
			// at once.
			if (mType.equals(Util.Type.SimpleLabel)) {
				LBXObjectExtendMethod.setTextString(obj, str);
				LabelView.this.update(true);
			}

			// Edits to a linked object are copied to its linked objects before the listener is
			// told.
			if (null != obj && mObjectManager.isLinkObject(obj)) {
				mObjectManager.updateLinkObjectData(obj);
				update(true);
			}
			mListener.onTextChanged(obj, str);
		}

		@Override
		public void notifyCursorPosition(RectF rect) {
			focusTo(rect);
		}

		@Override
		public void onFocused() {
			// Gaining focus is reported as the soft keyboard being shown.
			if (null != mListener) {
				mListener.onSoftKeyboardShown();
			}
		}

		@Override
		public void onSoftKeyboardShown() {
			if (null != mListener) {
				mListener.onSoftKeyboardShown();
			}
		}

		@Override
		public void onEditTextBackKeyPressed() {
			if (null != mListener) {
				mListener.onEditTextBackKeyPressed();
			}
		}
	}

}
