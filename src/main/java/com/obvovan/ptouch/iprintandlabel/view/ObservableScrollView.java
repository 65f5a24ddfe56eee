package com.obvovan.ptouch.iprintandlabel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener whether its content has been scrolled to the end.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Listener of the scroll position.
     */
    public interface ScrollEndedListener {
        /** Called when the view scrolled and the end of the content is not shown. */
        void onScrollNotEnded(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);

        /** Called when the view scrolled, or was laid out, and the end of the content is shown. */
        void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private ScrollEndedListener scrollEndedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollEndedListener(ScrollEndedListener listener) {
        this.scrollEndedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        notifyScrollPosition(x, y, oldX, oldY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // content that fits without scrolling is shown to its end
        notifyScrollPosition(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }

    private void notifyScrollPosition(int x, int y, int oldX, int oldY) {
        if (scrollEndedListener == null) {
            return;
        }
        if (isScrolledToEnd(y)) {
            scrollEndedListener.onScrollEnded(this, x, y, oldX, oldY);
        } else {
            scrollEndedListener.onScrollNotEnded(this, x, y, oldX, oldY);
        }
    }

    private boolean isScrolledToEnd(int y) {
        if (getChildCount() == 0) {
            return true;
        }
        View content = getChildAt(getChildCount() - 1);
        int visibleBottom = y + getHeight() - getPaddingBottom();
        return content.getBottom() <= visibleBottom;
    }
}
