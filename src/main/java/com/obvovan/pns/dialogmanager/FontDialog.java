/*
 * Runs a font picker screen that a caller opens through startFontDialog, which packs the current
 * FontParams into Intent extras and keeps the listener in a static field. onCreate rebuilds a
 * FontParams from those extras, and then fills the font name spinner, the size spinner and the
 * alignment buttons from it. Every spinner, checkbox and alignment handler edits that one shared
 * mFontParams and redraws the FontPreview. OK passes a copy to the stored listener once and clears
 * it; Cancel closes without calling it. The font file name held in mFontParams switches between a
 * base name and a name with a style suffix, such as "abc" and "abc_b".
 */
package com.obvovan.pns.dialogmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvovan.pns.BaseActivityWithoutNfcReader;
import com.obvovan.pns.labelmanager.Util;
import com.example.brotherlibsmanager.R;

/**
 * Dialog that shows "Format, Size, Display Example, Alignment" UI.
 */
public class FontDialog extends BaseActivityWithoutNfcReader {
	
	public static final int HELSINKI_ID = 3;//ID of Helsinki 
	
	/**
	 * Suffix removed from size spinner entries before they are parsed as a float.
	 */
	private static final String STR_PT = "pt";
	/**
	 * Separator between a base font file name and its style suffix; text from the first separator
	 * on is dropped to get the base name.
	 */
	private static final String STR_LINE = "_";
	
	private String[] FONTNAMEFORMAT;
	private String[] FONTFILEFORMAT;
	private FontPreview mPreview 			= null;
	private CheckBox  	mChkBoxBold 		= null;
	private CheckBox  	mChkBoxItalic   	= null;
	private Spinner		mSpinnerFontSize	= null;
	private Button		mButtonOK			= null;
	private Button		mButtonCancel	  	= null;
	private DisplayMetrics mMetrics 		= null;
	private ImageButton mButtonLeft	  		= null;
	private ImageButton mButtonCenter  		= null;
	private ImageButton mButtonRight  		= null;
	private LinearLayout mLinearLayout_left 	= null;
	private LinearLayout mLinearLayout_center= null;
	private LinearLayout mLinearLayout_right	= null;
	private TextView 	mTxtvFormat			= null;
	private String 		mFontName			= "";
	private String 		mAlign;
	private boolean 	isShowFormatAndAlign = true;
	private FontParams 	mFontParams;
	
	/**
	 * Kept in a static field, not in the Intent, so each call to startFontDialog replaces the
	 * listener of any earlier call.
	 */
	private static FontDialogListener mListener;
	public interface FontDialogListener {
		public void onFontDialogFinished(FontParams param);
	}
	/**
	 * It will start the FontDialog.  
	 * @param acitivity Caller Activity.
	 * @param param First Default Value.
	 * @param type LabelType.
	 * @param isShow Reduce view option.
	 * @param listener FontDialogListener.
	 */
	static synchronized public void startFontDialog(Activity acitivity, FontParams param, Util.Type type, boolean isShow, FontDialogListener listener) {
		// Font path and file name go in as they are; onCreate strips any style suffix from the
		// file name.
		Intent intent = new Intent(acitivity, FontDialog.class);
		intent.putExtra("FONTFILENAME", param.getFontFileName());
		intent.putExtra("ITALIC", param.isItalic());
		intent.putExtra("BOLD", param.isBold());
		intent.putExtra("FONTSIZE", param.getFontSize());
		intent.putExtra("FONTPATH", param.getFontPath());
		intent.putExtra("ALIGN", param.getAlign());
		intent.putExtra("TYPE", type);
		intent.putExtra("ISSHOW", isShow);
		mListener = listener;
		
		acitivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Get font name list
		FONTNAMEFORMAT = getResources().getStringArray(R.array.font_name);
		// Both arrays are read by index together, so entry i of the name array is shown for entry
		// i of the file array.
		FONTFILEFORMAT = getResources().getStringArray(R.array.font_file);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fontselect);
		setFinishOnTouchOutside(false);
		mPreview = (FontPreview)findViewById(R.id.textView_Preview); 
		RelativeLayout mLinearLayout = (RelativeLayout)findViewById(R.id.linearLayout_font);
		mTxtvFormat = (TextView)findViewById(R.id.textView0);
		mChkBoxBold = (CheckBox)findViewById(R.id.checkBox_font_bold);
		mChkBoxItalic = (CheckBox)findViewById(R.id.checkBox_font_italic);
		mSpinnerFontSize = (Spinner)findViewById(R.id.spinner_fontsize);
		mButtonOK = (Button)findViewById(R.id.button_font_ok);
		mButtonCancel = (Button)findViewById(R.id.button_font_cancel);
		mButtonLeft = (ImageButton)findViewById(R.id.imageButton_place_left);
		mButtonCenter = (ImageButton)findViewById(R.id.imageButton_place_center);
		mButtonRight = (ImageButton)findViewById(R.id.imageButton_place_right);
		LinearLayout align_view = (LinearLayout)findViewById(R.id.fontdialog_align_view);
		
		mLinearLayout_left = (LinearLayout)findViewById(R.id.LinearLayout_left);
		mLinearLayout_center = (LinearLayout)findViewById(R.id.LinearLayout_center);
		mLinearLayout_right = (LinearLayout)findViewById(R.id.LinearLayout_right);
		//Get DisplayMetrics.
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		mPreview.setMetrics(mMetrics);
		//Add the Listener
		mChkBoxBold.setOnClickListener(mListenerCheckBox);
		mChkBoxItalic.setOnClickListener(mListenerCheckBox);
		mButtonOK.setOnClickListener(mListenerOkSelect);
		mButtonCancel.setOnClickListener(mListenerCancelSelect);
		
		mButtonLeft.setOnClickListener(mButtonSelectListener);
		mButtonCenter.setOnClickListener(mButtonSelectListener);
		mButtonRight.setOnClickListener(mButtonSelectListener);
		Util.Type type = null;
		boolean isBold = false;
		boolean isItalic = false;
		float fontSize = 0;
		String fontPath = "";
		String fontFileName = "";
		String align;
		//Branch at Intent.
		Bundle extras = getIntent().getExtras();
		// mFontParams is built only here, yet the setup calls below read it.
		if (extras != null) {
			//Set the first value.
			fontFileName = extras.getString("FONTFILENAME");
			// Takes the base name so it can match an entry of FONTFILEFORMAT, e.g. "abc_b" becomes
			// "abc".
			fontFileName = getFontFileName(fontFileName);
			isBold = extras.getBoolean("BOLD");
			isItalic = extras.getBoolean("ITALIC");
			fontSize = extras.getFloat("FONTSIZE");
			fontPath = extras.getString("FONTPATH");
			align = extras.getString("ALIGN");
			type = (Util.Type) extras.get("TYPE");
			isShowFormatAndAlign = extras.getBoolean("ISSHOW");
			
			mFontParams = new FontParams(fontFileName, isBold, isItalic, fontSize, fontPath, align);
		}
		// setFontFormat must run before drawPreview, because it resets the file name to an entry
		// of FONTFILEFORMAT that drawPreview then extends with a style suffix.
		setFontFormat();
		setFontSizeCombo();
		setFontGravity();
		//The label type isn't SimpleLabel. Hide Align UI.
		if (type != null && type != Util.Type.SimpleLabel) {
			align_view.setVisibility(View.GONE);
		}
		
		//Hiding the display of settings (Format,FontSize,Alignment). 
		if (!isShowFormatAndAlign) {
			align_view.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.GONE);
		}
		
		mChkBoxBold.setChecked(mFontParams.isBold());
		mChkBoxItalic.setChecked(mFontParams.isItalic());
		drawPreview();
	}
	/**
	 * ImageButton setting for Alignment
	 * @param align
	 */
	private void setFontAlignLayoutGravity(String align){
		if("LEFT".equals(align)){
			mButtonLeft.setImageResource(R.drawable.ic_textalign_left);
			mButtonCenter.setImageResource(R.drawable.ic_textalign_center_off);
			mButtonRight.setImageResource(R.drawable.ic_textalign_right_off);
			
			mLinearLayout_left.setBackgroundResource(R.drawable.rectangle_other);
			mLinearLayout_center.setBackgroundColor(Color.TRANSPARENT);
			mLinearLayout_right.setBackgroundResource(0);
		}else if("CENTER".equals(align)){
			mButtonLeft.setImageResource(R.drawable.ic_textalign_left_off);
			mButtonCenter.setImageResource(R.drawable.ic_textalign_center);
			mButtonRight.setImageResource(R.drawable.ic_textalign_right_off);
			
			mLinearLayout_left.setBackgroundColor(Color.TRANSPARENT);
			mLinearLayout_center.setBackgroundResource(R.drawable.rectangle_other);
			mLinearLayout_right.setBackgroundColor(Color.TRANSPARENT);
		}else if("RIGHT".equals(align)){
			mButtonLeft.setImageResource(R.drawable.ic_textalign_left_off);
			mButtonCenter.setImageResource(R.drawable.ic_textalign_center_off);
			mButtonRight.setImageResource(R.drawable.ic_textalign_right);
			
			mLinearLayout_left.setBackgroundColor(Color.TRANSPARENT);
			mLinearLayout_center.setBackgroundColor(Color.TRANSPARENT);
			mLinearLayout_right.setBackgroundResource(R.drawable.rectangle_other);
		}
	}
	/**
	 * Apply the current alignment to the align buttons.
	 */
	private void setFontGravity() {
		// Fall back to LEFT when no alignment is set.
		mAlign = mFontParams.getAlign();
		// A null alignment shows as LEFT, but mFontParams keeps null until an alignment button is
		// pressed.
		if (mAlign == null) {
			mAlign = "LEFT";
		}
		setFontAlignLayoutGravity(mAlign);
	}
	
	/**
	 * Default Value(font format). 
	 */
	private void setFontFormat() {
		// With no match, the last entry is the default, and mTxtvFormat is not set in the loop.
		int index = FONTNAMEFORMAT.length - 1;
		//Find the entry whose file name or display name matches the current font.
		for(int i = 0; i < FONTNAMEFORMAT.length; ++i){
			// The incoming name is compared case-insensitively with both the file name and the
			// display name of each entry.
			if (FONTFILEFORMAT[i].equalsIgnoreCase(mFontParams.getFontFileName()) || FONTNAMEFORMAT[i].equalsIgnoreCase(mFontParams.getFontFileName())) {
				index = i;
				mTxtvFormat.setText(FONTNAMEFORMAT[i]);
				break;
			}
		}
		mFontName = FONTNAMEFORMAT[index];
		// From here the stored file name is always an entry of FONTFILEFORMAT, whatever the caller
		// passed in.
		mFontParams.setFontFileName(FONTFILEFORMAT[index]);
		//Set an Spinner adapter.
		Spinner spinnerFontName = (Spinner) findViewById(R.id.spinner_font_format);
		FontNameSpinner fontAdapter = new FontNameSpinner(this, R.layout.fontselect_spinner_fontname_item, FONTNAMEFORMAT, FONTFILEFORMAT,  mFontParams.getFontPath());
		spinnerFontName.setAdapter(fontAdapter);
		spinnerFontName.setPrompt(getString(R.string.font));
		spinnerFontName.setSelection(index);
		//Set the selected event.
		spinnerFontName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both arrays, matching the order in which FontNameSpinner was
				// given them.
				mFontName = FONTNAMEFORMAT[position];
				mFontParams.setFontFileName(FONTFILEFORMAT[position]);
				mTxtvFormat.setText(mFontName);
				drawPreview();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**Draw preview.
	 */
	private void drawPreview() {
		boolean isBold = mFontParams.isBold();
		boolean isItalic = mFontParams.isItalic();
		// In case of default
		if (mFontParams.getFontFileName().equals("")) {
			if(isBold && isItalic){
				mPreview.mTypeface = 
						Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
			} else if(isBold && !isItalic){
				mPreview.mTypeface =  Typeface.DEFAULT_BOLD;
			} else if(!isBold && isItalic){
				mPreview.mTypeface = 
						Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
			} else {
				mPreview.mTypeface = Typeface.DEFAULT;
			}
		} else {
			String fontName;
			String fontFileName;
			// Removes any suffix from an earlier call, so "abc_b" goes back to "abc" before a new
			// suffix is added.
			if(mFontParams.getFontFileName().contains(STR_LINE)){
				String[] fontNameStr = mFontParams.getFontFileName().split(STR_LINE);
				mFontParams.setFontFileName(fontNameStr[0]);
			}
			fontFileName = mFontParams.getFontFileName(); 
			// Suffixes: _v for bold italic, _b for bold, _i for italic, _r for regular. For
			// example, "abc" with only bold gives the file "abc_b.ttf", and "abc_b" is stored.
			if(isBold && isItalic ){
				fontName = fontFileName + "_v.ttf";
				fontFileName = fontFileName + "_v";
			} else if( isBold && !isItalic){
				fontName = fontFileName + "_b.ttf"; 
				fontFileName = fontFileName + "_b";
			} else if(!isBold &&  isItalic){
				fontName = fontFileName + "_i.ttf"; 
				fontFileName = fontFileName + "_i";
			} else {
				fontName = fontFileName + "_r.ttf";
				fontFileName = fontFileName + "_r";
			}
			// The suffixed name stays in mFontParams and is what OK hands to the listener.
			mFontParams.setFontFileName(fontFileName);
			// The path and the file name are joined with no separator, so the font path must
			// already end with one.
			String filePath = mFontParams.getFontPath() + fontName;
			mPreview.mTypeface = Typeface.createFromFile(filePath);
		}
		//Change the display of preview.
		mPreview.mFontSize = mFontParams.getFontSize();
		mPreview.invalidate();
	}

	/**
	 * Returns the text before the first separator, or the whole name if there is none, e.g.
	 * "abc_i" gives "abc".
	 */
	private String getFontFileName(String fontName) {
		String fileName;
		if (fontName.contains(STR_LINE)) {
			fileName = fontName.split(STR_LINE)[0];
		} else {
			fileName = fontName;
		}
		return fileName;
	}

	/**
	 * AlignSelect listener.
	 */
	private OnClickListener mButtonSelectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click from any other view keeps the earlier mAlign.
			if(v.getId() == R.id.imageButton_place_left){
				mAlign = "LEFT";
			}else if(v.getId() == R.id.imageButton_place_center){
				mAlign = "CENTER";
			}else if(v.getId() == R.id.imageButton_place_right){
				mAlign = "RIGHT";
			}
			setFontAlignLayoutGravity(mAlign);
			mFontParams.setAlign(mAlign);
			
		}
	};
	//FontSize change listener.
	private OnItemSelectedListener mFontSizeItemSelListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
			Spinner spinner = (Spinner)parent;
			String itemStr = (String) spinner.getSelectedItem();
			// For example, "12pt" becomes "12" and is stored as 12.0.
			if (itemStr.endsWith(STR_PT)) {
				itemStr = itemStr.replace(STR_PT, "");
			}
			try {
				mFontParams.setFontSize(Float.parseFloat(itemStr));
			} catch (NumberFormatException e) {
				// An entry that is not a number sets the size to 240.
				mFontParams.setFontSize(240);
			}
			drawPreview();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
				
		}
		
	};
	//Style change event.
	private OnClickListener mListenerCheckBox = new OnClickListener() {
		public void onClick(View view) {
			CheckBox myView = (CheckBox) view;
			// Only the clicked checkbox's style is updated; drawPreview then rebuilds the typeface
			// and the file name suffix.
			if(mChkBoxBold.equals(myView)) {
				mFontParams.setBold(myView.isChecked());
			} else if(mChkBoxItalic.equals(myView)) {
				mFontParams.setItalic(myView.isChecked());
			} 
			drawPreview();
		}
	};
	//Return the chosen settings to the listener and close.
	private OnClickListener mListenerOkSelect = new OnClickListener() {
		public void onClick(View view) {
			if (mListener != null) {
				// The copy has no font path, since the five-argument constructor leaves it null.
				mListener.onFontDialogFinished(new FontParams(mFontParams.getFontFileName(),
						mFontParams.isBold(), mFontParams.isItalic(), mFontParams.getFontSize(), mFontParams.getAlign()));
				// Cleared so that the listener gets only one result per startFontDialog call.
				mListener = null;
			}
			finish();
		}
	};
	//End this dialog. 
	private OnClickListener mListenerCancelSelect = new OnClickListener() {
		public void onClick(View view) {
			// The listener is neither called nor cleared here.
			finish();
		}
	};
	//Updating FontSize value combo box.
	private void setFontSizeCombo() {
		boolean firstFlg = false;
		ArrayAdapter<String> adapterFontSize = new ArrayAdapter<String>(FontDialog.this, R.layout.fontselect_spinner_item);
		adapterFontSize.setDropDownViewResource(R.layout.fontselect_spinner_dropdownitem);
		String itemFontSize[] = getResources().getStringArray(R.array.fontsize);
		// If no entry is at least the current size, the last entry is selected.
		int firstPosition = itemFontSize.length - 1;
		for (int i = 0; i < itemFontSize.length; i++) {
			adapterFontSize.add(itemFontSize[i]);
			String fontSize = itemFontSize[i];
			if (fontSize.endsWith(STR_PT)) {
				fontSize = itemFontSize[i].replace(STR_PT, "");
			}
			// An entry that does not parse counts as 5 for this comparison.
			float fsize = (float) 5.0;
			try {
				fsize = Float.parseFloat(fontSize);
			} catch (NumberFormatException e) {
			}
			// Selects the first entry whose size is at or above the current size. For example,
			// with entries 8, 10 and 12 and a current size of 9, index 1 (10) is chosen.
			if (mFontParams.getFontSize() <= fsize && firstFlg == false) {
				firstPosition = i;
				firstFlg = true;
			}
		}
		mSpinnerFontSize.setAdapter(adapterFontSize);
		mSpinnerFontSize.setSelection(firstPosition);
		// The listener is set after the selection, and its handler writes the parsed size of
		// whichever entry is selected back into mFontParams.
		mSpinnerFontSize.setOnItemSelectedListener(mFontSizeItemSelListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the size spinner from the size now in mFontParams, so the selection after a
		// configuration change matches the last size chosen.
		setFontSizeCombo();
	}

}
