/*
 * Supplies the font name spinner's drop-down rows, each showing a display name in its own
 * typeface. The typeface is loaded from the font path plus the lowercased file name with "_r.ttf"
 * added. An empty file name shows in the default typeface.
 */
package com.obvovan.pns.dialogmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Drop Down List at the FontFormat Spinner.
 */
@SuppressLint("DefaultLocale")
public class FontNameSpinner extends ArrayAdapter<String> {
	
	private static final int FONTSIZE_TWENTY_SIX = 26;
	private Context mContext; 
	private String[] mItems = new String[] {};
	private String[] mFiles = new String[] {};
	private String mFontPath;
	
	/**
	 * Constructor.
	 * @param context App context.
	 * @param textViewResourceId
	 * @param objects
	 * @param files
	 * @param fontPath
	 */
	public FontNameSpinner(final Context context, 
			final int textViewResourceId, final String[] objects, final String[] files, final String fontPath) {
		super(context, textViewResourceId, objects);
		// The copied arrays are read by the same position, so both must be in the same order.
		mItems = (String[])objects.clone();
		mFiles = (String[])files.clone();
		mContext = context;
		mFontPath = fontPath;
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public View getDropDownView(final int position, View convertView, final ViewGroup parent){
       
		if (convertView == null){
			// Rows are inflated only when no recycled view is given; a recycled row gets its text,
			// typeface and size set again.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}

		Typeface tf = Typeface.DEFAULT;
		if(!mFiles[position].toLowerCase().equals("")){
			// For example, a file entry "ABC" gives "abc_r.ttf", joined directly to mFontPath.
			String font_name = mFiles[position].toLowerCase() + "_r.ttf";

			String file_path = mFontPath + font_name;
			tf = Typeface.createFromFile(file_path);
		}

		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(mItems[position]);
		tv.setTypeface(tf);
		// Sets 26 in scaled pixels, since the single-argument TextView.setTextSize uses sp.
		tv.setTextSize(FONTSIZE_TWENTY_SIX);
		return convertView;
    }
	
}
