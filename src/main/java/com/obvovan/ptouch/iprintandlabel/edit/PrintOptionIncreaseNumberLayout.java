/*
 * Shows a titled number from 1 to 99 with up and down image buttons: a tap steps the value by one,
 * and a long press repeats the step every 100 ms on a Timer until the finger lifts. Each step
 * clamps the value, writes it to the TextView and passes it to the optional
 * onNumberChangeListener. The TextView text is the only store of the value: setNumberValue writes
 * it unclamped, and getNumberValue reads it back, giving 1 for empty text.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Displays a custom print option layout which offers up/down arrows for the user to increase a number option.
 */
public class PrintOptionIncreaseNumberLayout extends FrameLayout {
    /**
     * The bounds apply only to button steps; setNumberValue does not clamp.
     */
    private static final int NUMBER_MAX = 99;
    private static final int NUMBER_MIN = 1;
    /**
     * Milliseconds between repeated steps during a long press.
     */
    private static final int NUMBER_PERIOD = 100;
    private TextView mNumTextView;
    /**
     * Must be an Activity for long-press repeating, since the timer task casts it to post to the
     * UI thread.
     */
    private Context mContext;
    private View mView;
    /**
     * Timer and task of the running long press; both are null when none is running.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private onNumberChangeListener mListener;

    public PrintOptionIncreaseNumberLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PrintOptionIncreaseNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PrintOptionIncreaseNumberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private final View.OnClickListener onClickImageUp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setNumbers(true);
        }
    };
    private final View.OnClickListener onClickImageDown = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setNumbers(false);
        }
    };

    /**
     * Returning true consumes the long click, so no extra single step fires when the finger lifts.
     */
    private View.OnLongClickListener createOnLongClickIncreaseNumber(final boolean isUp) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setLongPressNumber(isUp);
                return true;
            }
        };
    }

    /**
     * Empty text is first treated as "1", so up gives 2 and down gives 1; any other text must
     * parse as an integer or parseInt throws. At 99, up stays 99 and the listener still receives
     * 99.
     */
    private void setNumbers(boolean isUp) {
        int number;
        if (TextUtils.isEmpty(mNumTextView.getText().toString())) {
            mNumTextView.setText("1");
        }
        number = Integer.parseInt(mNumTextView.getText().toString());
        if (isUp) {
            number++;
            if (number > NUMBER_MAX) {
                number = NUMBER_MAX;
            }
        } else {
            number--;
            if (number < NUMBER_MIN) {
                number = NUMBER_MIN;
            }
        }
        String message = String.valueOf(number);
        mNumTextView.setText(message);
        if (mListener != null) {
            mListener.NumberChangeCallback(number);
        }
    }

    public void setNumberChangeCallback(onNumberChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shared by both buttons: lifting the finger stops any repeat, and returning false leaves the
     * click and long-click handling to run.
     */
    private final View.OnTouchListener onTouchListenerNumberUp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setTimerCancel();
                    break;
            }
            return false;
        }
    };

    /**
     * The first step fires immediately and then every 100 ms, so holding for one second gives
     * about ten steps; the task runs on the timer thread and posts each setNumbers call to the UI
     * thread.
     */
    private void setLongPressNumber(final boolean isUp) {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mContext == null) {
                    setTimerCancel();
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNumbers(isUp);
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, NUMBER_PERIOD);
    }

    private void init() {
        // Inflating with this as root attaches the children and returns this layout, so mView
        // lookups search those children.
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.printer_option_number_layout, this);

        ImageView mImageUp = mView.findViewById(R.id.option_up);
        mImageUp.setOnClickListener(onClickImageUp);
        mImageUp.setOnLongClickListener(createOnLongClickIncreaseNumber(true));
        mImageUp.setOnTouchListener(onTouchListenerNumberUp);

        ImageView mImageDown = mView.findViewById(R.id.option_down);
        mImageDown.setOnClickListener(onClickImageDown);
        mImageDown.setOnLongClickListener(createOnLongClickIncreaseNumber(false));
        mImageDown.setOnTouchListener(onTouchListenerNumberUp);
        mNumTextView = mView.findViewById(R.id.option_number);
    }

    public void setLayoutTitle(int resId) {
        TextView textView = mView.findViewById(R.id.option_title);
        textView.setText(resId);
    }

    public void setNumberValue(int value) {
        mNumTextView.setText(String.valueOf(value));
    }

    /**
     * Empty text reads as NUMBER_MIN.
     */
    public int getNumberValue() {
        String mNumberString = mNumTextView.getText().toString();
        if (mNumberString.isEmpty()) {
            return NUMBER_MIN;
        }
        return Integer.parseInt(mNumTextView.getText().toString());
    }

    /**
     * Cancels and clears both the timer and the task; with no repeat running it does nothing.
     */
    private void setTimerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public interface onNumberChangeListener {
        void NumberChangeCallback(int number);
    }
}
