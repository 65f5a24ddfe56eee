/*
 * Dialog that asks for an alignment and returns it. The caller passes isPortrait and type: a
 * portrait simplelabel or photo job sees only the top, vertical-center and bottom rows, and every
 * other job sees only the left, center and right rows. Each row and the icon button inside it map
 * to the same value. The first click puts that value in the ALIGN extra of the launching intent,
 * sets RESULT_OK and closes the dialog.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obvovan.pns.labeleditorview.BaseActivityWithoutNfcReader;

public class PlaceDialog extends BaseActivityWithoutNfcReader implements View.OnClickListener {
	/**
	 * Extra keys a caller uses to choose which set of alignments is offered.
	 */
	public static final String INTENT_PORTRAIT_KEY = "isPortrait";
    public static final String INTENT_TYPE_KEY = "type";
    
	private boolean mIsPortrait;
    private String mType;
	private ImageButton mButtonLeft = null;
	private ImageButton mButtonCenter = null;
	private ImageButton mButtonRight = null;
    private ImageButton mButtonTop = null;
    private ImageButton mButtonCenterVertical = null;
    private ImageButton mButtonBottom = null;
	private LinearLayout mLayoutLeft = null;
	private LinearLayout mLayoutCenter = null;
	private LinearLayout mLayoutRight = null;
    private LinearLayout mLayoutTop = null;
    private LinearLayout mLayoutCenterVertical = null;
    private LinearLayout mLayoutBottom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.placement);

        Intent intent = getIntent();

        // A missing isPortrait extra counts as landscape.
        mIsPortrait = intent.getBooleanExtra(INTENT_PORTRAIT_KEY, false);
        // May be null, but it is only dereferenced below when isPortrait is true, so a portrait
        // caller must always supply type.
        mType = intent.getStringExtra(INTENT_TYPE_KEY);
        
        mLayoutLeft = (LinearLayout) findViewById(R.id.linearLayout_prace_left);
        mLayoutCenter = (LinearLayout) findViewById(R.id.linearLayout_prace_center);
        mLayoutRight = (LinearLayout) findViewById(R.id.linearLayout_prace_right);
        mLayoutCenterVertical = (LinearLayout) findViewById(R.id.linearLayout_prace_center_vertical);
        mLayoutTop = (LinearLayout) findViewById(R.id.linearLayout_prace_top);
        mLayoutBottom = (LinearLayout) findViewById(R.id.linearLayout_prace_bottom);

        mButtonLeft = (ImageButton) findViewById(R.id.imageButton_prace_left);
        mButtonCenter = (ImageButton) findViewById(R.id.imageButton_prace_center);
        mButtonRight = (ImageButton) findViewById(R.id.imageButton_prace_right);
        mButtonTop = (ImageButton) findViewById(R.id.imageButton_prace_top);
        mButtonCenterVertical = (ImageButton) findViewById(R.id.imageButton_prace_center_vertical);
        mButtonBottom = (ImageButton) findViewById(R.id.imageButton_prace_bottom);
        // Only one set of three rows stays visible. The other set is GONE and so takes no clicks,
        // even though listeners are attached to all twelve views below.
        if(mIsPortrait && (mType.equals("simplelabel") || mType.equals("photo"))){
            mLayoutLeft.setVisibility(View.GONE);
            mLayoutCenter.setVisibility(View.GONE);
            mLayoutRight.setVisibility(View.GONE);
        }else{
            mLayoutTop.setVisibility(View.GONE);
            mLayoutCenterVertical.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);
        }
        mButtonLeft.setOnClickListener(this);
        mButtonCenter.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
        mButtonTop.setOnClickListener(this);
        mButtonCenterVertical.setOnClickListener(this);
        mButtonBottom.setOnClickListener(this);
        
        // The row layouts are clickable too, so a tap beside the icon selects the same value as
        // the icon.
        mLayoutLeft.setOnClickListener(this);
        mLayoutCenter.setOnClickListener(this);
        mLayoutRight.setOnClickListener(this);
        mLayoutCenterVertical.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mLayoutBottom.setOnClickListener(this);
     
    }


	@Override
	public void onClick(View _v) {
		// LEFT is also the answer for any view id not listed in the switch.
		String select = "LEFT";
		
		int id = _v.getId();
		
		// Values returned: LEFT, CENTER_HORIZONTAL and RIGHT for the horizontal rows; TOP,
		// CENTER_VERTICAL and BOTTOM for the vertical rows.
		switch (id) {
            case R.id.linearLayout_prace_left:
                select = "LEFT";
                break;
		case R.id.imageButton_prace_left:
			select = "LEFT";
			break;
        case R.id.linearLayout_prace_center:
            select = "CENTER_HORIZONTAL";
            break;
		case R.id.imageButton_prace_center:
			select = "CENTER_HORIZONTAL";
			break;
		case R.id.linearLayout_prace_right:
			select = "RIGHT";
			break;
		case R.id.imageButton_prace_right:				
			select = "RIGHT";	
		    break;
        case R.id.linearLayout_prace_top:
            select = "TOP";
            break;
        case R.id.imageButton_prace_top:              
            select = "TOP";  
            break;
        case R.id.linearLayout_prace_center_vertical:
            select = "CENTER_VERTICAL";
            break;
        case R.id.imageButton_prace_center_vertical:              
            select = "CENTER_VERTICAL";  
            break;    
        case R.id.linearLayout_prace_bottom:
            select = "BOTTOM";
            break;
        case R.id.imageButton_prace_bottom:              
            select = "BOTTOM";  
            break;
		default:
			break;
    }
		
	
		// Reusing the launching intent sends the caller's own extras back together with ALIGN.
		Intent intent = getIntent();
		intent.putExtra("ALIGN", select);
		setResult(RESULT_OK, intent);
		finish();
	}
}
