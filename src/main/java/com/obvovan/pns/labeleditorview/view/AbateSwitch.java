package com.obvovan.pns.labeleditorview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

/**
 * SwitchCompat that ignores touch events, so it cannot be dragged or toggled by touch.
 */
public class AbateSwitch extends SwitchCompat {
    public AbateSwitch(Context context) {
        super(context);
    }

    public AbateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbateSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false without calling super, so touches never drag or toggle the switch. Changes
     * must come from code such as setChecked.
     */
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

}
