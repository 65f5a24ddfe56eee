package com.obvovan.ptouch.iprintandlabel.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Adds no behavior. The three constructors let it be created in code or inflated from XML like the
 * base button.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    /**
     * Class constructor.
     * This call CustomFloatingActionButton(context, (AttributeSet)null) constructor
     *
     * @param context : A view's context instance
     */
    public CustomFloatingActionButton(Context context) {
        // The cast selects the two-argument overload.
        this(context, (AttributeSet)null);
    }

    /**
     * Class constructor.
     * This call CustomFloatingActionButton(context, attrs, 0) constructor
     *
     * @param context : A view's context
     * @param attrs : The attributes of the XML tag
     */
    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        // Passing 0 skips the theme's default floating action button style attribute, so only
        // attrs apply.
        this(context, attrs, 0);
    }

    /**
     * Class constructor.
     * This call super(context, attrs, defStyleAttr);
     *
     * @param context : A view's context
     * @param attrs : The attributes of the XML tag
     * @param defStyleAttr : An attribute in the current theme that contains a reference to a style resource that supplies
     *                       default values for the view
     */
    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
