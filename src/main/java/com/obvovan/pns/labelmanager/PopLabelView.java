/*
 * Zoomable, pannable label canvas for the pop-up editing screen, built on BaseLabelView. Every
 * touch goes to a scale detector and a gesture detector. Pinches and drags transform mMatrix, and
 * flings animate it through a Scroller that computeScroll reads back. Taps set the selected object
 * and decide whether the PopUpEditText opens for it. Before the selection moves or the editor
 * closes, the typed text is written back to the object, or to every object sharing its link ID.
 * The selection is static, so all instances share it, and PopLabelViewListener receives selection
 * changes, bottom layout toggles and symbol dialog requests.
 */
package com.obvovan.pns.labelmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvovan.pns.dialogmanager.FontParams;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;

@SuppressLint({ "DrawAllocation", "ViewConstructor" })
public class PopLabelView extends BaseLabelView {
    // track when symbol dialog is on
    public boolean mSymbolDailogIsExit = false;
    private PopLabelViewListener mListener;
    // Main-looper handler that delays restoring the bottom layout after the editor hides.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LBXFileWrapper mLbx;
    private PopUpEditText mEditxtLabel;
    private Activity mActivity;
    boolean mForPreview = false;
    private Util.Type mType;
    private TextView mScaleTextView;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private Scroller mScroller;
    // Snapshot of mMatrix taken when a fling starts. It stays null until the first fling, but
    // computeScroll only reads it while the scroller runs, and only onFling starts the scroller.
    private Matrix mOldMatrix;

    public LBXObjectBase getSelectedObject() {
        return mSelectedObject;
    }

    // Static, so it clears the selection for every PopLabelView at once.
    public static void resetSelectedObject() {
        mSelectedObject = null;
    }

    public PopLabelView(Activity activity, LBXFileWrapper lbx, PopLabelViewListener listener, TextView scaleTextView,
            PopUpEditText editTextLabel, Util.Type type) {
        super(activity, lbx, type);
        mActivity = activity;
        mLbx = lbx;
        mForPreview = false;
        mListener = listener;
        mType = type;
        mScaleTextView = scaleTextView;
        mEditxtLabel = editTextLabel;
        mEditxtLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null KeyEvent means the IME action button fired rather than a hardware Enter
                // key, so only that case hides the editor. Returning false keeps the default
                // editor handling.
                if (event == null) {
                    v.setVisibility(View.GONE);
                }
                return false;
            }

        });
        mGestureDetector = new GestureDetector(activity, new GestureListenerImpl());
        mScaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureListenerImpl());
        mScroller = new Scroller(activity, new DecelerateInterpolator());
    }

    private void showEditText(LBXObjectBase old, LBXObjectBase object) {
        // With no object, this behaves like a tap on empty space. A linked object opens the editor
        // only when it is the PARENT. Any unlinked object opens it, but setSelectEditText loads
        // text only for Text objects, so other types open the editor with its previous contents.
        if (object == null) {
            clickNullObject(old);
        } else {
            // if click child text object, wont show edit text
            if (isLinkObject(object)) {
                if (Util.LINK_STATUS_PARENT.equals(LBXObjectExtendMethod.getlinkStatus(object))) {
                    mListener.setBottomLayout(View.GONE);
                    setSelectEditText(object);
                    setEditTextVisibility(View.VISIBLE);
                }
            } else {
                mListener.setBottomLayout(View.GONE);
                setSelectEditText(object);
                setEditTextVisibility(View.VISIBLE);
            }

        }
    }

    private void setSelectEditText(LBXObjectBase object) {
        if (object != null && object.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
            mEditxtLabel.setText(LBXObjectExtendMethod.getTextString(object));
        }
    }

    // The editor text is flushed into the old Text object before hiding, so edits survive the
    // deselect. The selection is then cleared and the listener is told it is now null.
    public void clickNullObject(LBXObjectBase old) {
        if (mEditxtLabel.getVisibility() == View.VISIBLE) {
            if (old != null && old.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
                synchronizedEditText(old);
            }
            setEditTextVisibilityGone();
        }
        resetSelectedObject();
        invalidate();
        if (mListener != null) {
            mListener.onSelectedObjectChanged(null);
        }
    }

    public void setEditTextVisibilityGone() {
        setEditTextVisibility(View.GONE);
        // show the bottom layout again once the edit text stays hidden
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after 200 ms so the bottom layout stays hidden if the editor
                // reopened in the meantime, for example after a quick tap on another text object.
                if (mEditxtLabel.getVisibility() == View.GONE) {
                    mListener.setBottomLayout(View.VISIBLE);
                }
            }
        }, 200);

    }

    // Callers only pass a non-null old that differs from object. The listener hears null here and
    // then the new object from the tap handler.
    private void clickObject(LBXObjectBase old, LBXObjectBase object) {
        // if click child text object,just synchronize parent text
        if (isLinkObject(object) && Util.LINK_STATUS_CHILD.equals(LBXObjectExtendMethod.getlinkStatus(object))
                && mEditxtLabel.getVisibility() == View.VISIBLE) {
            // Tapping a CHILD link object while editing saves the old text, loads the child's
            // shared text and closes the editor instead of editing the child.
            synchronizedEditText(old);
            mEditxtLabel.setText(LBXObjectExtendMethod.getTextString(object));
            setEditTextVisibility(View.GONE);
        } else {
            // click other objects
            if (mEditxtLabel.getVisibility() == View.VISIBLE) {
                synchronizedEditText(old);
                if (object.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
                    setSelectEditText(object);
                    setEditTextVisibility(View.VISIBLE);
                } else {
                    setEditTextVisibility(View.GONE);
                }
            }
            invalidate();
            if (mListener != null) {
                mListener.onSelectedObjectChanged(null);
            }
        }
    }

    public void setEditTextVisibility(int visibility) {
        mEditxtLabel.setVisibility(visibility);
        // Visible means focus, select all the text and show the keyboard through PopUpEditText.
        // Any other value hides the keyboard.
        if (visibility == View.VISIBLE) {
            mEditxtLabel.requestFocus();
            setEditTextCursor();
            mEditxtLabel.setEditTextIMM(true);

        } else {
            mEditxtLabel.setEditTextIMM(false);
        }
    }

    public void setEditTextIMM(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(mEditxtLabel, 0);
        } else {
            imm.hideSoftInputFromWindow(mEditxtLabel.getWindowToken(), 0);
        }
    }

    public void setEditTextCursor() {
        if (isEditTextVisible()) {
            // EditText content is Editable, which is Spannable. Selecting it all means the first
            // keystroke replaces the whole text.
            Spannable eText = (Spannable) mEditxtLabel.getText();
            Selection.selectAll(eText);
        }
    }

    public boolean isEditTextVisible() {
        return mEditxtLabel.getVisibility() == View.VISIBLE;
    }

    public String getEditTextText() {
        return mEditxtLabel.getText().toString();
    }

    public void setEditTextText(String str) {
        mEditxtLabel.setText(str);
    }

    private void updateSelectObject(LBXObjectBase object, String strEdit) {
        // Redraws only when setTextString returns true.
        if (LBXObjectExtendMethod.setTextString(object, strEdit)) {
            update(true);
        }
    }

    private void updateLinkObject(LBXObjectBase object, String strEdit) {
        if (object != null) {
            String linkId = LBXObjectExtendMethod.getlinkID(object);
            // Every object returned for this link ID gets the same string, then one update(true)
            // redraws them together.
            LBXObjectBase[] linkObjects = mLbx.getLinkObjectList(linkId);
            for (LBXObjectBase obj : linkObjects) {
                LBXObjectExtendMethod.setTextString(obj, strEdit);
            }

            update(true);
        }
    }

    // Writes the editor text into the current selection and does nothing when none is selected.
    public void synchronizedEditText() {
        if (mSelectedObject != null) {
            String strEdit = mEditxtLabel.getText().toString();

            if (isLinkObject(mSelectedObject)) {
                updateLinkObject(mSelectedObject, strEdit);
            } else {
                updateSelectObject(mSelectedObject, strEdit);
            }

        }
    }

    // Used once the selection has already moved on, so edits go to the object that was being
    // edited rather than the new one.
    public void synchronizedEditText(LBXObjectBase object) {

        String strEdit = mEditxtLabel.getText().toString();

        if (isLinkObject(object)) {
            updateLinkObject(object, strEdit);
        } else {
            updateSelectObject(object, strEdit);
        }

    }

    /** link object method */

    private boolean isLinkObject(LBXObjectBase obj) {
        boolean isLinkObject = false;
        String linkId = LBXObjectExtendMethod.getlinkID(obj);
        // Only an ID equal to LINK_ID_NONE counts as unlinked. Any other value, null included,
        // counts as linked.
        if (!Util.LINK_ID_NONE.equals(linkId)) {
            isLinkObject = true;
        }
        return isLinkObject;
    }

    @Override
    public void postEdit() {
        // Posting defers the work until the view processes its message queue. With nothing
        // selected, the last object in the document list is chosen, which assumes the list is not
        // empty.
        post(new Runnable() {

            @Override
            public void run() {
                if (mSelectedObject == null) {
                    LBXObjectBase[] objs = mLbx.getObjectList();
                    mSelectedObject = objs[objs.length - 1];
                }
                showEditText(null, mSelectedObject);
            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame rebuilds from the snapshot plus the total offset since the start, not
            // from the previous frame. For example, startX 100 and currX 160 gives a 60 px shift.
            // invalidate schedules the next draw, which calls computeScroll again until the
            // scroller finishes.
            mMatrix.set(mOldMatrix);
            mMatrix.postTranslate(mScroller.getCurrX() - mScroller.getStartX(), mScroller.getCurrY()
                    - mScroller.getStartY());
            arrangePosition();
            invalidate();
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mActivity.isFinishing() == false) {
            canvas.save();
            // The label image is drawn with the full matrix, which carries both scale and
            // translation.
            canvas.concat(mMatrix);
            mImage.draw(canvas);
            canvas.restore();

            // draw link objects and the selected frame
            canvas.save();
            // The second pass uses only the translation entries of mValues. Scale is applied
            // later, just for the selection frame.
            Matrix labelAreaMatrix = new Matrix();
            labelAreaMatrix.postTranslate(mValues[Matrix.MTRANS_X], mValues[Matrix.MTRANS_Y]);
            canvas.concat(labelAreaMatrix);
            drawLinkObjectRectFText(canvas);

            // SimpleLabel screens never show the selection frame.
            if ((mSelectedObject != null) && (!mType.equals(Util.Type.SimpleLabel))) {
                Paint pt = new Paint();
                pt.setStyle(Paint.Style.STROKE);
                float linewidth = 2F;
                // With a 2 px line, the dash pattern draws 8 px, then leaves a 4 px gap.
                pt.setPathEffect(new DashPathEffect(new float[] { 4 * linewidth, 2 * linewidth }, 0.0F));
                pt.setStrokeWidth(linewidth);
                pt.setColor(Color.BLUE);
                // zoom selected frame
                canvas.scale(getScale(), getScale());
                // The rect is drawn after the translation and then the scale, so it lines up with
                // the zoomed image.
                canvas.drawRect(mSelectedObject.getRect(), pt);

            }
            canvas.restore();
        }
        if (mScaleTextView != null) {
            // For example, a scale of 1.25 shows "125%".
            mScaleTextView.setText((Math.round(getScale() * 100.0)) + "%");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors always see each event. The scale detector's result stands unless the
        // gesture detector consumes the event.
        boolean ans = mScaleGestureDetector.onTouchEvent(ev);
        // if there is a gesture detector and it returns true, we must not eat
        // the event to allow click and other such event to work
        if (mGestureDetector.onTouchEvent(ev)) {
            ans = true;
        }

        return ans;
    }

    public void onFontSelected(FontParams fontParams) {
        // A null FontParams is ignored. Otherwise the selected object is updated and then
        // arrangePosition runs.
        if (fontParams != null) {
            LBXObjectExtendMethod.setTextFont(mSelectedObject, fontParams);
            update(true);
            arrangePosition();
        }

    }

    public void onBarcodeInputCompleted(String str) {
        // The text is applied only when a Barcode object is selected.
        if (mSelectedObject != null && mSelectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {
            LBXObjectExtendMethod.setBarcodeText(mSelectedObject, str);
            update(true);
        }
    }

    // Zooms around the focus captured when the pinch starts rather than the moving focus, so a
    // pinch does not also pan.
    private class ScaleGestureListenerImpl extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mStartX;
        private float mStartY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mIsScaled = true;
            invalidate();

            mStartX = detector.getFocusX();
            mStartY = detector.getFocusY();

            // The superclass returns true, which lets the detector go on delivering onScale.
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Applies the final scale factor once more, around the focus at the moment the pinch
            // ends.
            float factor = detector.getScaleFactor();
            float x = detector.getFocusX();
            float y = detector.getFocusY();
            mMatrix.postScale(factor, factor, x, y);
            limitScale(x, y);
            invalidate();

        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // Each factor is relative to the previous event, so the post-scales multiply: 1.1 then
            // 1.1 gives 1.21 overall.
            mMatrix.postScale(factor, factor, mStartX, mStartY);
            limitScale(mStartX, mStartY);
            invalidate();
            return true;
        }
    }

    private class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only for taps that are not part of a double tap.
            LBXObjectBase old = mSelectedObject;
            mSelectedObject = getTappedObject(e);
            // a simple label always selects its first object
            if (isInLabel(e) && Util.Type.SimpleLabel.equals(mType)) {
                // Assumes the document has at least one object.
                mSelectedObject = mLbx.getObjectList()[0];
            }
            if (mSelectedObject == null) {
                clickNullObject(old);
            } else {

                // The editor opens on a second tap on the same object, or on any tap in a simple
                // label, and only while it is hidden. The object named #Photo opens the symbol
                // dialog instead.
                if (mType.equals(Util.Type.SimpleLabel) || (mSelectedObject.isObjectEqual(old))) {
                    if (mEditxtLabel.getVisibility() == View.GONE) {
                        String objName = mSelectedObject.getObjectName();
                        if ("#Photo".equals(objName)) {
                            if (!mSymbolDailogIsExit) {
                                mSymbolDailogIsExit = true;
                                mListener.startSymbolDailog();
                            }
                        } else {
                            showEditText(old, mSelectedObject);
                        }
                    }
                } else if ((old != null) && (!mSelectedObject.isObjectEqual(old))) {
                    clickObject(old, mSelectedObject);
                }
                if (old != null || mSelectedObject != null) {
                    invalidate();
                }

                if (mListener != null) {
                    mListener.onSelectedObjectChanged(mSelectedObject);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Unlike a single tap, a double tap can open the editor on the first pick of an
            // object.
            LBXObjectBase old = mSelectedObject;
            mSelectedObject = getTappedObject(e);
            // a simple label always selects its first object
            if (isInLabel(e) && Util.Type.SimpleLabel.equals(mType)) {
                // Assumes the document has at least one object.
                mSelectedObject = mLbx.getObjectList()[0];
            }
            if (mSelectedObject == null) {
                clickNullObject(old);
            } else {
                String objName = mSelectedObject.getObjectName();
                if ("#Photo".equals(objName)) {
                    if (!mSymbolDailogIsExit) {
                        mSymbolDailogIsExit = true;
                        mListener.startSymbolDailog();
                    }
                } else if ((old != null) && (!mSelectedObject.isObjectEqual(old))) {
                    clickObject(old, mSelectedObject);
                }
                else {
                    if (mSelectedObject.isObjectEqual(old)) {
                        if (mEditxtLabel.getVisibility() == View.GONE) {
                            showEditText(old, mSelectedObject);
                        }
                    } else {
                        showEditText(old, mSelectedObject);
                    }

                }
                if (old != null || mSelectedObject != null) {
                    invalidate();
                }
                if (mListener != null) {
                    mListener.onSelectedObjectChanged(mSelectedObject);
                }

            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so negating
            // them moves the content with the finger.
            mMatrix.postTranslate(-distanceX, -distanceY);
            arrangePosition();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The scroll distance is one fifth of the fling velocity, so velocityX 1000 gives a
            // 200 px slide. The snapshot must be taken first because computeScroll rebuilds from
            // it.
            mOldMatrix = new Matrix(mMatrix);
            mScroller.startScroll((int) e1.getX(), (int) e1.getY(), (int) (velocityX / 5), (int) (velocityY / 5));
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a running fling stops it and consumes the down event. Otherwise the
            // superclass default applies.
            if (mScroller.isFinished()) {
                return super.onDown(e);
            } else {
                mScroller.forceFinished(true);
            }
            return true;
        }
    }

    // Implemented by the host to hear selection changes, toggle its bottom layout and open the
    // symbol dialog.
    public interface PopLabelViewListener {
        public void onSelectedObjectChanged(LBXObjectBase selectedObject);

        public void setBottomLayout(int visibility);

        public void startSymbolDailog();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean needSkip(LBXObjectBase obj) {
        return false;
    }

}
