/*
 * Shows a full-screen start screen that closes itself after a wait time or on the first touch,
 * recording where that touch landed. Callers set the wait with setWaitTime before launch and read
 * getTouchPos afterwards; both values are static, so they outlive the activity and are shared by
 * every instance. A Handler runnable counts the wait down in 500 ms steps, and finishTemplateStart
 * cancels it, hides the layout, reports RESULT_OK and finishes.
 */
package com.obvovan.ptouch.iprintandlabel.template;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.obvovan.ptouch.iprintandlabel.MaskedActivity;
import com.obvovan.ptouch.iprintandlabel.R;

public class TemplateStartActivity extends MaskedActivity {

	private LinearLayout mLayout;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * (-1, -1) means no touch was recorded; onCreate resets it to this on each launch.
	 */
	private static PointF mCoodinate = new PointF(-1, -1);
	private static int mTimeout = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTouchPos(-1, -1);

        setContentView(R.layout.template_start);
        mLayout = (LinearLayout)findViewById(R.id.mainLayout);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mHandler = new Handler();
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	if( mHandler != null ){
            mHandler.removeCallbacks(mRunnable);
    	}
    }

    /**
     * Example: a wait of 1200 ms becomes 700, 200 and -300 on the ticks at 500, 1000 and 1500 ms,
     * and the tick at 2000 ms finishes; a wait of 0 finishes on the first tick at 500 ms.
     */
    private void startTimer() {
    	// Count down the wait time every 500 ms, then close
    	mRunnable = new Runnable() {
            @Override
            public void run() {
            	if (mTimeout > 0) {
            		mTimeout -= 500;
            		mHandler.postDelayed(mRunnable, 500);
            	} else {
            		finishTemplateStart();
            	}
            }
 
        };
        mHandler.postDelayed(mRunnable, 500);
    }

    public static void setWaitTime(int nTime) {
    	mTimeout = nTime;
    }

    public static PointF getTouchPos() {
    	return mCoodinate;
    }

    private static void setTouchPos(float x, float y) {
    	mCoodinate.x = x;
    	mCoodinate.y = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isFinished = false;
        // ACTION_DOWN
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Store the coordinate of the touched position
            setTouchPos(event.getX(), event.getY());
            finishTemplateStart();
        	// Zeroing the static wait means a later launch that does not call setWaitTime closes
        	// on its first tick.
        	setWaitTime(0);
            isFinished = true;
        }
        return isFinished;
    }

    private void finishTemplateStart() {
    	if(mHandler!=null ){
            mHandler.removeCallbacks(mRunnable);
    	}
    	// Nulling the handler makes onDestroy skip removeCallbacks, which has already been done
    	// here.
    	mHandler = null;
    	mLayout.setVisibility(View.INVISIBLE);
        setResult(RESULT_OK);
        finish();
    }
}
