/*
 * Filters hardware keys for activities built on it. Search key events are always consumed, and a
 * held menu key is consumed together with its release, so only a short menu press reaches the
 * default dispatch.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.view.KeyEvent;

public class MaskedActivity extends TrackedActivityBase {
    /**
     * Carries state across events: set by the first repeated menu down event and cleared by the
     * next menu up.
     */
    private boolean mMenuLongPressFlag = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Menu key held down
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() > 0) {
                    mMenuLongPressFlag = true;
                    return true;
                }
                // Menu key released; swallowed after a long press
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (mMenuLongPressFlag) {
                        mMenuLongPressFlag = false;
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
