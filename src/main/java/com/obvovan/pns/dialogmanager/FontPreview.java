/*
 * Draws a fixed sample string centered across the view, using the typeface and size that
 * FontDialog writes into its public fields before calling invalidate. The size is converted with
 * Common.convertSPtoPixelY and the metrics from setMetrics, so setMetrics must be called before
 * the first draw.
 */
package com.obvovan.pns.dialogmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.obvovan.pns.Common;
import com.example.brotherlibsmanager.R;

public class FontPreview extends TextView {
	public float mFontSize;
	public Typeface mTypeface;
	private DisplayMetrics mMetrics = null;
	private Context mContext = null;
	private static final float SHOWSCALE = 0.95f;
	
	public FontPreview(Context context) {
		super(context);
		mContext = context;
	}
	public FontPreview(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}
	public FontPreview(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
	} 
	public void setMetrics(DisplayMetrics metrics){
		mMetrics = metrics;
	}

	/**
	 * Preview draw.
	 */
	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String sampleText = mContext.getString(R.string.string_preview);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(Common.convertSPtoPixelY(mMetrics, mFontSize));
		paint.setColor(Color.BLACK);
		// A null typeface leaves the Paint on its default typeface.
		paint.setTypeface(mTypeface);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics(); 
		//Define the area of the text
		Rect rectText = new Rect(0, 0, 0, 0 );
		paint.getTextBounds(sampleText, 0, sampleText.length(), rectText);
		//Get width/height length of the target.
		Rect layoutRect = new Rect(0, 0, 0, 0 );
		layoutRect.right = this.getWidth();
		layoutRect.bottom = this.getHeight();
		// Set the gravity
		// For X
		int base_x = layoutRect.width() / 2 - rectText.width()/2; 
		// For Y
		int base_y = (int) (layoutRect.height() * SHOWSCALE - (rectText.height() - Math.abs(fontMetrics.ascent)));
		canvas.drawText(sampleText, base_x, base_y, paint);
	}
}
