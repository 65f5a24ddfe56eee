/*
 * Edits one label text object in place through an EditText that is positioned over the label's
 * drawing. After setType, startEdit loads the object's text, typeface and alignment, builds an
 * ObjectManager and a text-draw helper, then places and sizes the parent layout through update().
 * Each text change writes the string back into the object, rebuilds the helper, re-runs the label
 * layout, repositions the view and reports the new text and cursor rectangle to the listener.
 * Focus shows the soft keyboard, the back key ends editing through LabelView, and onFinishEditing
 * hides the view and then the keyboard.
 */
package com.obvovan.pns.labelmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvovan.pns.autolayout.ObjectManager;
import com.obvovan.pns.labelmanager.Util.Type;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;

import java.text.Bidi;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class LabelEditText extends EditText {

	/**
	 * Multiplier applied to the text size in update() only when the type is Template.
	 */
	private static float TEMPLETE_SHOW_SCALE = 0.95f;
	
	/**
	 * Selection kept between edits: saveState fills both, startEdit restores them, and -1 (set by
	 * onFinishEditing) makes startEdit select all instead.
	 */
	private int mSelectionStart = -1;
	private int mSelectionEnd = -1;
	
	private DisplayMetrics mDisplayMetrics;
	private LabelView mLabelView;
	private LabelEditTextListener mListener;
	private Type mType;
	private int mGravity;
	private LBXFileWrapper mLbx;
	private LBXObjectBase mCText;
	private MyTextObjectDraw2 mMyTextObjectDraw;
	/**
	 * Only startEdit sets this, for CableLabelTemplate, and nothing in this class sets it back to
	 * false.
	 */
	private boolean needGetSuitableTextSize = false;
	
	public interface LabelEditTextListener {
		public void onEditTextBackKeyPressed();
		public void onSoftKeyboardShown();
		public void onTextChanged(LBXObjectBase cText, String newText);
		public void onFocused();
		public void notifyCursorPosition(RectF rect);
		
	}
	
	public LabelEditText(Context context) {
		super(context);
		init(context);
	}

	public LabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LabelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mDisplayMetrics = context.getResources().getDisplayMetrics();
        mMyResultReceiver = new MyResultReceiver(getHandler());
	}

	/**
	 * Clears the saved selection, so the next startEdit selects all. The keyboard is hidden 500 ms
	 * later, and only if the view is still invisible, so a startEdit within that delay keeps the
	 * keyboard up.
	 */
	public void onFinishEditing() {
		mSelectionStart = -1;
		mSelectionEnd = -1;
		setVisibility(INVISIBLE);
		
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getVisibility() == INVISIBLE) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(getWindowToken(), 0, mMyResultReceiver);
				}
			}
		}, 500);

	}
	/**
	 * Saved selection survives only until onFinishEditing, which resets it to -1, so it takes
	 * effect only if startEdit runs first.
	 */
	public void saveState() {
		LBXObjectExtendMethod.setTextString(mCText, getText().toString()); 
		mSelectionStart = getSelectionStart();
		mSelectionEnd = getSelectionEnd();
	}
	
	public void setListener(LabelEditTextListener listener) {
		mListener = listener;
	}
	
	public void setType(Type type) {
		mType = type;
	}
	
	/**
	 * Re-created on each startEdit; onTextChanged uses it to re-run the label layout after every
	 * edit.
	 */
	ObjectManager objectManager;
	
	/**
	 * setType must have been called first, since mType is dereferenced here. setText below fires
	 * onTextChanged, which does its work only when mMyTextObjectDraw is already set, that is, from
	 * an earlier edit.
	 */
	public void startEdit(LabelView labelView, LBXObjectBase ctext, LBXFileWrapper lbx) {
		mLabelView = labelView;
		mLbx = lbx;
		if(mType.equals(Type.SimpleLabel)) {
			objectManager = new ObjectManager(mLbx);
		}else {
			objectManager = new ObjectManager(mLbx,"fix");
		}
		if(mType.equals(Type.CableLabelTemplate)) {
			needGetSuitableTextSize = true;
		}
		mCText = ctext;
		String textString = LBXObjectExtendMethod.getTextString(ctext);
		setText(textString);
		mMyTextObjectDraw = new MyTextObjectDraw2(mLbx,ctext,this.mDisplayMetrics,this);
		Typeface face = mMyTextObjectDraw.getTypeface();
		setTypeface(face);
		// Expects the parent to be a LinearLayout, because setLinearGravity casts it.
		setLinearGravity(ctext);
		mMyTextObjectDraw.makeDrawText(textString);
		update();
		setVisibility(VISIBLE);
		if (mSelectionStart >= 0 && mSelectionEnd >= 0) {
			setSelection(mSelectionStart, mSelectionEnd);
			
		} else {
			selectAll();
		}
		// Gaining focus runs onFocusChanged, which shows the soft keyboard.
		requestFocus();
	}
	
	/**
	 * Values other than TOP, CENTER and BOTTOM leave mGravity at CENTER_VERTICAL.
	 */
	private void setVerticalGravity(LBXObjectBase ctext) {
		String textVerticalAlignment = LBXObjectExtendMethod.getTextVerticalAlignment(ctext);
		
		LinearLayout parent = (LinearLayout) getParent();
		mGravity = Gravity.CENTER_VERTICAL;
		if (textVerticalAlignment.equals("TOP")) {
			mGravity = mGravity | Gravity.TOP;
		} else if (textVerticalAlignment.equals("CENTER")) {
			mGravity = mGravity | Gravity.CENTER_VERTICAL;
		} else if (textVerticalAlignment.equals("BOTTOM")) {
			mGravity = mGravity | Gravity.BOTTOM;
		}
		parent.setGravity(mGravity);
		changeGravity(mGravity);
	}
	/**
	 * Horizontal alignment is ORed onto CENTER_VERTICAL and stored in mGravity, which
	 * onTextChanged and getCursorPosition reuse; unknown values leave no horizontal bits.
	 */
	private void setLinearGravity(LBXObjectBase ctext) {
		String textHorizontalAlignment = LBXObjectExtendMethod.getTextHorizontalAlignment(ctext);
		
		LinearLayout parent = (LinearLayout) getParent();
		mGravity = Gravity.CENTER_VERTICAL;
		if (textHorizontalAlignment.equals("LEFT")) {
			mGravity = mGravity | Gravity.LEFT;
		} else if (textHorizontalAlignment.equals("CENTER")) {
			mGravity = mGravity | Gravity.CENTER_HORIZONTAL;
		} else if (textHorizontalAlignment.equals("RIGHT")) {
			mGravity = mGravity | Gravity.RIGHT;
		}
		parent.setGravity(mGravity);
		changeGravity(mGravity);
	}
	/**
	 * Steps down from height by 1 until the text, measured with a default Paint, is narrower than
	 * width, with 1 as the floor. For example, height 10.5 with a text too wide at every size
	 * tries 10.5, 9.5, and so on to 0.5, then returns 1.
	 */
	private float getSuitableTextSize(float width,float height,String txt) {
		Paint _paint = new Paint();
		int _i = 0;
		float _textsize = 0;
		float _len =0;
		while(true) {
			_textsize = height-_i;
			_paint.setTextSize(_textsize);
			_len = _paint.measureText(txt);
			if (_textsize<1) {
				_textsize = 1;
				return _textsize;
			}
			if (_len<width) {
				break;
			}
			_i++;
		}
		_textsize = height-_i;
		return _textsize;
	}
	
	/**
	 * Extra pixels added to the parent's width and height in update().
	 */
	static final int PAD = 2;
	private MyResultReceiver mMyResultReceiver;
	
	/**
	 * The stored text size is scaled by the label's scale and divided by scaledDensity, because
	 * setTextSize(float) takes scaled pixels. The parent is then placed at the transformed object
	 * rectangle through its left and top margins.
	 */
	@SuppressWarnings("deprecation")
	public void update() {
		boolean isTemplate = mType.equals(Type.Template);
		mLabelView.getIsSimpleLabelAutoLength();
		
		float textSize = LBXObjectExtendMethod.getTextLatestTextSize(mCText);
		textSize = textSize * LabelView.getScale() / mDisplayMetrics.scaledDensity;
		if (isTemplate) {
			textSize *= TEMPLETE_SHOW_SCALE;
		}
		float w = mCText.getRect().width();
		String txt = LBXObjectExtendMethod.getTextString(mCText);
		if(needGetSuitableTextSize) {
			textSize = getSuitableTextSize(w,textSize,txt);
		}
		
		setTextSize(textSize);
		RectF r = mLabelView.getTransform(mCText.getRect());
		
		float left = r.left;
		float top = r.top;
		float oldw = r.width();
		float oldh = r.height();
		
		// Adds back the fractions lost by truncating left and width, plus PAD. For example, left
		// 10.6 and width 50.7 give (int)(61.3 - 50 - 10 + 1) = 2, plus 2 gives 4, a width of 54
		// and a margin of 10, so the right edge at 64 still covers 61.3.
		int oleWErr = (int) (left + oldw - (int)oldw - (int)left + 1) + PAD;
		int oleHErr = (int) (top + oldh - (int)oldh - (int)top + 1) + PAD;
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams((int) (oldw + oleWErr), (int) (oldh + oleHErr)));
		marginLayoutParams.setMargins((int) left, (int) top, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
		
		View parent = (View) getParent();
		parent.setLayoutParams(layoutParams);
		invalidate();
	}
	
	/**
	 * When focus is gained, the listener is told and given the cursor rectangle. The keyboard
	 * request runs 50 ms later, and its outcome goes to MyResultReceiver.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (mListener != null) {
				mListener.onFocused();
				mListener.notifyCursorPosition(getCursorPosition());
			}
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
			        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.showSoftInput(LabelEditText.this, 0, mMyResultReceiver);
				    
				}
			}, 50);
			 
		}
	}
	
	/**
	 * Forwards only the "shown" and "already shown" keyboard results to onSoftKeyboardShown; other
	 * result codes are ignored.
	 */
	private class MyResultReceiver extends ResultReceiver {

		public MyResultReceiver(Handler handler) {
			super(handler);
		}
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			switch (resultCode) {
				case android.view.inputmethod.InputMethodManager.RESULT_SHOWN:
				case android.view.inputmethod.InputMethodManager.RESULT_UNCHANGED_SHOWN:
					// soft keyboard shown
					if (mListener != null) {
						mListener.onSoftKeyboardShown();
					}
					
			}
		}
		
	}
	
	/**
	 * Catches the back key release before the input method consumes it, so one back press ends
	 * editing through LabelView. Returning true consumes the release, while the key press itself
	 * still goes to the default handling.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			
			if (mListener != null) {
				mListener.onEditTextBackKeyPressed();
			}
			mLabelView.finishEditText();
			ret = true;
		} else {
			ret = super.onKeyPreIme(keyCode, event);
		}
		
		return ret;
	}
	/**
	 * When the text contains more than one direction run or is right-to-left, the horizontal
	 * gravity bits are cleared and only the vertical ones are applied. Plain left-to-right text
	 * keeps the requested alignment.
	 */
	public void changeGravity(int gravity){
	   	String val = this.getText().toString();
      	Bidi bidi = new Bidi(val,Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		boolean isLeftAlignment = !(bidi.getRunCount() > 1 || bidi.isRightToLeft());
		if(!isLeftAlignment){
			gravity &= ~Gravity.HORIZONTAL_GRAVITY_MASK;
    	}
    	this.setGravity(gravity);
	}


	/**
	 * Does nothing until startEdit has created the draw helper. The object's text is updated, the
	 * helper is rebuilt to measure it, and its rectangle replaces the object's rect only in
	 * auto-length mode.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mMyTextObjectDraw != null) {
			changeGravity(mGravity);
			
			String val = text.toString();
			LBXObjectExtendMethod.setTextString(mCText, val);
			mMyTextObjectDraw.isInputting = true;
			mMyTextObjectDraw = new MyTextObjectDraw2(mLbx,mCText,this.mDisplayMetrics,this);
			RectF _rectF = mMyTextObjectDraw.makeDrawText(val);
			
			boolean isSimpleLabelAutoLength = mLabelView.getIsSimpleLabelAutoLength();
			if (isSimpleLabelAutoLength) {
				mCText.setRect(_rectF);
			}
			// The inputting flag is raised only for the duration of the layout pass.
			LBXObjectExtendMethod.setTextIsInputting(mCText, true);
			objectManager.updateLabelLayout();
			LBXObjectExtendMethod.setTextIsInputting(mCText, false);
			mMyTextObjectDraw.isInputting = false;
			update();
			if (mListener != null) {
				mListener.onTextChanged(mCText, val);
				mListener.notifyCursorPosition(getCursorPosition());
			}
		}
	}
	
    /**
     * Counts only Arabic, the Arabic presentation forms and Hebrew as right-to-left; an index past
     * the end gives false.
     */
    private boolean isRTL(char[] txt, int index) {
        if (txt.length <= index) return false;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(txt[index]);
        return (block.equals(Character.UnicodeBlock.ARABIC)
            || block.equals(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A)
            || block.equals(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B)
            || block.equals(Character.UnicodeBlock.HEBREW));
    }
    
    /**
     * Returns a zero-width rectangle, in the object's coordinates, of one text-line height at the
     * cursor, or null before any object is set. The initial y is the centre of the first line when
     * lines split the height evenly; for example, height 60 with 3 lines gives top + 10.
     */
    protected RectF getCursorPosition() {
    	int cursor = getSelectionStart();
    	
    	if (mCText != null) {
        	RectF rect = mCText.getRect();
        	float textHeight = mMyTextObjectDraw.getTextHeight();
            int horizontal_gravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        	ArrayList<float[]> textWidthArrayWithoutEnter = mMyTextObjectDraw.getTextWidthArrayWithoutEnter();
        	int line_count = textWidthArrayWithoutEnter.size();
        	float cursor_y = rect.top + rect.height() / 2;
        	if (line_count > 0) {
        		cursor_y = rect.top + rect.height() / (line_count * 2);
        	}
    		RectF cursor_rect = new RectF(rect.left, cursor_y - textHeight / 2, rect.left, cursor_y + textHeight / 2);
    		
    		char_info ci;
    		int index = 0;
    		char[] txt = getText().toString().toCharArray();
    		for (float[] textWidthArray : textWidthArrayWithoutEnter) {
    			ArrayList<char_info> list_info = new ArrayList<char_info>();
    			float line_width = 0;
    			for (float w : textWidthArray) {
    				line_width += w;
    				// index counts characters in logical order across lines; each line break adds
    				// one more (the increment in the skip branch below).
    				ci = new char_info(index, w, isRTL(txt, index));
    				int l = list_info.size();
    				int i = l;
    				// RTL characters are inserted before the preceding run of RTL characters
    				if (ci.isRTL) {
        				// Builds visual order: each RTL character goes before the RTL run that
        				// ends the list. For logical L0 R1 R2 the list becomes L0, R2, R1.
        				for (; i > 0 && list_info.get(i - 1).isRTL; i--);
    				}
    				list_info.add(i, ci);
    				index ++;
    			}

    			// The cursor lies past this line's last character, so the rectangle moves down one
    			// line and the line break is counted. A cursor exactly at the line end stays on
    			// this line.
    			if (index < cursor) {
    				cursor_rect.offset(0, textHeight);
    				index ++;
    				continue;
    			}

    			switch (horizontal_gravity) {
    				case Gravity.LEFT:
    				default:
    					break;
    	
    				case Gravity.CENTER_HORIZONTAL:
    					cursor_rect.offset((rect.width() - line_width) / 2, 0);
    					break;
    	
    				case Gravity.RIGHT:
    					cursor_rect.offset(rect.width() - line_width, 0);
    					break;
    			}
    			
    			// Sums visual widths up to the cursor character. With L0 R2 R1, cursor 1 lands
    			// just after L0 (the backup case), while cursor 2 lands at w0 + w2, the right edge
    			// of R2.
    			float offset = 0;
    			float backup_offset = 0;
    			int backup_index = -2;
    			boolean found = false;
    			for (char_info info : list_info) {
    				if (info.index != cursor) {
    					offset += info.textWidth;
    					if (info.index < cursor) {
    						backup_offset = offset;
    						backup_index = info.index;
    					}
    					continue;
    				}
    				found = true;
    				if (info.isRTL) {
        				if (backup_index + 1 == info.index) {
        					offset = backup_offset;
        				} else {
            				offset += info.textWidth;
        				}
        			}
    				cursor_rect.offset(offset, 0);
    				break;
    			}
    			// A cursor at the end of a line whose last visual character is left-to-right sits
    			// after the full line width.
    			if (!found && !list_info.isEmpty() && !list_info.get(list_info.size() - 1).isRTL) {
    				cursor_rect.offset(offset, 0);
    			}
    			return cursor_rect;
    		}
    		return cursor_rect;
    	}
    	
    	return null;
    }

    /**
     * One character of a line: its logical index, its drawn width and whether it is right-to-left.
     */
    private class  char_info {
    	int index;
    	float textWidth;
    	boolean isRTL;
    	
    	char_info(int index, float textWidth, boolean isRTL) {
    		this.index = index;
    		this.textWidth = textWidth;
    		this.isRTL = isRTL;
    	}
    }
    /**
     * Adds only a constructor that passes everything through to the base text-draw helper.
     */
    class MyTextObjectDraw2 extends LBXObjectExtendMethod.MyTextObjectDraw{

        public MyTextObjectDraw2(LBXFileWrapper lbx, LBXObjectBase object,DisplayMetrics mMetrics,EditText editText){
            super(lbx,object,mMetrics,editText);
        }

    }
}
