package com.obvovan.pns.labeleditorview.dialog;

/**
 * Told when a picker dialog closes because the screen size changed, so that its caller can show it again.
 */
public interface ScreenSizeChangedListener {
    void onScreenSizeChanged();
}
