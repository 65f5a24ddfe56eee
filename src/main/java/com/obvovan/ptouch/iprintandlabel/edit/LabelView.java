/*
 * An editable label canvas on top of BaseLabelView: it turns touch gestures into selecting,
 * moving, resizing and text-editing label objects, and draws the selection frame, handles and
 * alignment guides. Touches go first to a ScaleGestureDetector for pinch zoom and then to a
 * GestureDetector whose onDown picks the object under the finger, setting oldSelectedObj and
 * selectedObj so later tap callbacks can tell a repeat tap from a new selection. The mode field is
 * the state the callbacks share; changes are reported through setModeChangeListener, and selection
 * changes go to the LabelViewListener. Moves and resizes are only previewed in objectFrameRect
 * during the gesture and are committed on ACTION_UP, where snap offsets measured by drawLines are
 * applied and an undo step is registered if the object's rectangle changed. Contact import and
 * printer setting changes also pass through here and update the object manager, the paper and the
 * undo history.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import static com.obvovan.ptouch.iprintandlabel.annotations.Preconditions.checkNotNull;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.common.Constant;
import com.obvovan.ptouch.iprintandlabel.common.PreferencesKey;
import com.obvovan.ptouch.iprintandlabel.object.TextParameter;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.ptouch.lbxwrapper.AttributeId;
import com.obvovan.ptouch.lbxwrapper.Barcode;
import com.obvovan.ptouch.lbxwrapper.ContactDataBuilder;
import com.obvovan.ptouch.lbxwrapper.ContactType;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.ptouch.lbxwrapper.Frame;
import com.obvovan.ptouch.lbxwrapper.Image;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.LbxObject.DragPoint;
import com.obvovan.ptouch.lbxwrapper.ModifiableFontPropertyInterface;
import com.obvovan.ptouch.lbxwrapper.ModifiableTextPropertyInterface;
import com.obvovan.ptouch.lbxwrapper.ObjectType;
import com.obvovan.ptouch.lbxwrapper.Paper;
import com.obvovan.ptouch.lbxwrapper.PaperOrientation;
import com.obvovan.ptouch.lbxwrapper.Poly;
import com.obvovan.ptouch.lbxwrapper.Rectangle;
import com.obvovan.ptouch.lbxwrapper.Symbol;
import com.obvovan.ptouch.lbxwrapper.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.NonNull;

public class LabelView extends BaseLabelView {
  /**
   * Callbacks to the hosting screen; selection changes pass the new object first and the previous
   * one second, and either may be null.
   */
  interface LabelViewListener {

    void onSelectObjectChanged(LbxObject currentObject, LbxObject preObject);

    void onChangeMode();

    void onDeleteNoText();

    void onScaleChanged(float scale);

    void onClickedBarcode();

    void onClickedImage();

    void onClickedDatetime();

    void onClickedSymbol();

    void onClickedFrame();

    void onClickedUnsupported();
  }

  public static final int DELAYED_TIME = 300;
  /**
   * Pixels by which the corner circles of a text object are pushed outward from its frame.
   */
  private static final int TEXT_CIRCLE_MARGIN = 10;
  /**
   * Half-width in screen pixels of the window around each guide line in which drawLines shows the
   * guide and records a snap offset; the test is strict, so an edge 9 px away snaps and one 10 px
   * away does not.
   */
  private static final int SHOW_LINE_DIS = 10;

  /**
   * Interaction state: ObjScroll is a resize by dragging a corner handle, ObjMove a drag of the
   * whole object, LabelScroll a pinch zoom, ObjSelected shows handles, TextEdit shows a grey frame
   * while the input panel is open, and Normal is the idle state.
   */
  enum Mode {
    Normal,
    LabelScroll,
    ObjSelected,
    ObjScroll,
    ObjMove,
    TextEdit,
  }

  /**
   * When true, onScroll skips arrangePosition during text editing, and hideSoftKeyboard clears it
   * and reloads the paper rectangle.
   */
  public boolean isEditAdjust = false;

  private LabelViewListener labelViewListener;
  private GestureDetector mGestureDetector;
  private ScaleGestureDetector mScaleGestureDetector;
  private ObjectScaleControl mObjectScaleControl;
  private Paint mPaint;
  /**
   * Corner being dragged during a resize; it keeps the last handle hit, so an ObjectScaleControl
   * built in onDown without a new hit still uses the previous corner.
   */
  private DragPoint mDragPoint = DragPoint.RIGHT_BOTTOM;
  /**
   * Snap offsets in screen pixels, set by drawLines while a move is drawn and consumed, then
   * zeroed, by autoMove when the finger lifts.
   */
  private float attachDisX = 0;
  private float attachDisY = 0;
  /**
   * Total move of the current drag in label units, summed over onScroll steps and applied once on
   * ACTION_UP.
   */
  private Point objectMoveDistance = new Point();
  /**
   * Preview frame in screen pixels for the current move or resize; it is emptied after a move so
   * the next drag starts from the object's own rectangle.
   */
  private Rect objectFrameRect = new Rect();
  private Mode mode = Mode.Normal;
  private DashPathEffect mDashPathEffect;

  /**
   * Contact fields built by createContactData and read right after by addContact or changeContact.
   */
  private HashMap<AttributeId, String> mContactData = new HashMap<AttributeId, String>();
  private LinearLayout inputTextView;
  private EditTextView mLabelEditText;
  /**
   * Bridges the text input view back to this view: keys go through onKeyPreIme so Back ends
   * editing, each text change becomes an undo step and refreshes the options menu, and finishing
   * runs the same path as the Done button.
   */
  EditTextView.EditTextViewListener editTextViewListener =
      new EditTextView.EditTextViewListener() {
        @Override
        public boolean onKeyEvent(int keyCode, KeyEvent event) {
          return LabelView.this.onKeyPreIme(keyCode, event);
        }

        @Override
        public void onUndo() {
          undo.register();
          ((Activity) getContext()).invalidateOptionsMenu();
        }

        @Override
        public void onFinish() {
          selectDoneEditText();
        }
      };

  public void setEditAdjust(boolean flag) {
    isEditAdjust = flag;
  }

  public boolean isEditAdjust() {
    return isEditAdjust;
  }

  public void setLabelViewListener(LabelViewListener labelViewListener) {
    this.labelViewListener = labelViewListener;
  }

  public Mode getMode() {
    return this.mode;
  }

  public void setMode(@NonNull Mode mode) {
    this.mode = mode;
  }

  /**
   * Must be called before any gesture reaches startEditText or finishEditText, which use the panel
   * and the edit text found here without a null check.
   */
  public void setInputTextView(LinearLayout inputTextView) {
    this.inputTextView = inputTextView;
    this.mLabelEditText = (EditTextView) inputTextView.findViewById(R.id.edit_text_view);

    final Button button = (Button) inputTextView.findViewById(R.id.edit_done);
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        selectDoneEditText();
      }
    });
  }

  public LabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mGestureDetector = new GestureDetector(context, new GestureListenerImpl(this));
    mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListenerImpl());
    // Shared paint for selection drawing, a 4 px dashed accent stroke; onDraw and drawLines reset
    // and reconfigure it on each use.
    mPaint = new Paint();
    mDashPathEffect = new DashPathEffect(new float[] {4, 4}, 0);
    mPaint.setStrokeWidth(4);
    int color = getResources().getColor(R.color.textColorAccent, context.getTheme());
    mPaint.setColor(color);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setPathEffect(mDashPathEffect);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Pinch zoom. Beginning a pinch switches to LabelScroll, which makes onScroll ignore the same
   * fingers' drag; while text is being edited the pinch changes neither scale nor mode.
   */
  private class ScaleGestureListenerImpl extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      if (mode == Mode.TextEdit) {
        return super.onScaleBegin(detector);
      }
      mode = Mode.LabelScroll;
      setModeChangeListener();
      return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      super.onScaleEnd(detector);
      if (mode == Mode.TextEdit) {
        return;
      }
      scale = scale * detector.getScaleFactor();
      scale = limitScale(scale);

      // After the pinch the mode returns to ObjSelected if an object is still selected, otherwise
      // to Normal.
      if (selectedObj == null) {
        mode = Mode.Normal;
        setModeChangeListener();
      } else {
        mode = Mode.ObjSelected;
        setModeChangeListener();
      }
      invalidate();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

      if (mode == Mode.TextEdit) {
        return true;
      }

      // Each step multiplies the running scale by the detector's factor and clamps it with
      // limitScale, e.g. scale 1.0 with factor 1.1 gives 1.1, before the host and the layout are
      // updated.
      scale = scale * detector.getScaleFactor();

      scale = limitScale(scale);

      labelViewListener.onScaleChanged(scale);

      arrangePosition();
      invalidate();

      return true;
    }
  }

  /**
   * Only a Poly with exactly two points is handled as a line with two end handles; other polys get
   * the four rectangle handles.
   */
  static boolean isSupportedPoly(LbxObject object) {
    return object instanceof Poly && ((Poly)object).getPointNum() == 2;
  }

  /**
   * GestureDetector calls onDown for each press before the tap, long press or scroll callbacks, so
   * those see selectedObj as the object under the finger and oldSelectedObj as the one selected
   * before, unless onDown returned early for a handle hit or a double tap.
   */
  private class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
    private boolean isDoubleClick = false;
    private LabelView mLabelView;

    public GestureListenerImpl(LabelView labelView) {
      mLabelView = labelView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      super.onLongPress(e);
      // Long press on empty space: during text editing it ends the edit and either drops to Normal
      // if blank texts were removed or restores the previous selection; otherwise it only
      // deselects.
      if (selectedObj == null) {
        if (mode == Mode.TextEdit) {
          finishEditText();
          if (deleteNoTextObject()) {
            mode = Mode.Normal;
            selectedObj = null;
          } else {
            mode = Mode.ObjSelected;
            selectedObj = oldSelectedObj;
          }
          setModeChangeListener();
        } else {
          mode = Mode.Normal;
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
        }
      } else if (mode == Mode.TextEdit) {
        if (oldSelectedObj != selectedObj) {
          finishEditText();
          // A target text that is blank or a single space first sends the mode to Normal, but the
          // deleteNoTextObject result below decides last: after a deletion the mode is Normal only
          // when no objects remain, otherwise ObjSelected.
          if (selectedObj instanceof Text
              && (" ".equals(((Text) selectedObj).getText())
              || ((Text) selectedObj).getCharCount() < 1)) {
            mode = Mode.Normal;
            selectedObj = null;
          } else {
            mode = Mode.ObjSelected;
          }
          if (deleteNoTextObject()) {
            if (mObjectManager.getObjectList().size() < 1) {
              mode = Mode.Normal;
              selectedObj = null;
            } else {
              mode = Mode.ObjSelected;
            }
          } else {
            mode = Mode.ObjSelected;
          }
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
        }
      } else {
        // A long press on the object that was already selected opens its editor; on another object
        // it only selects it.
        if (oldSelectedObj == selectedObj) {
          edit(e);
        } else {
          mode = Mode.ObjSelected;
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
        }
      }
      invalidate();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      if (selectedObj == null) {
        if (mode == Mode.TextEdit) {
          finishEditText();
          if (deleteNoTextObject()) {
            mode = Mode.Normal;
            selectedObj = null;
          } else {
            mode = Mode.ObjSelected;
            selectedObj = oldSelectedObj;
          }
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
          setModeChangeListener();
        } else {
          // A tap on empty space outside text editing deselects and drops any blank texts.
          mode = Mode.Normal;
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
          deleteNoTextObject();
          // getRealSheetRect is in label units; lPtoDPRect converts it in place to screen pixels
          // so it can be compared with the tap position.
          Rect realSheetRect = checkNotNull(mPaper).getRealSheetRect();
          checkNotNull(mLbxCanvas).lPtoDPRect(realSheetRect);
          // Tapping an empty label opens the add menu
          if (realSheetRect.contains((int)e.getX(), (int)e.getY())
              && checkNotNull(mObjectManager).getObjectList().isEmpty()) {
            ((EditLabelActivity) getContext()).onClickAdd(this.mLabelView);
          }
        }
      } else if (mode == Mode.TextEdit) {
        // Tapping the text being edited again reopens its input; a tap on another object resolves
        // the mode the same way as a long press.
        if (oldSelectedObj == selectedObj) {
          startEditText();
        } else {
          finishEditText();
          if (selectedObj instanceof Text
                            && (" ".equals(((Text) selectedObj).getText())
                                       || ((Text) selectedObj).getCharCount() < 1)) {

            mode = Mode.Normal;
            selectedObj = null;
          } else {
            mode = Mode.ObjSelected;
          }
          if (deleteNoTextObject()) {
            if (mObjectManager.getObjectList().size() < 1) {
              mode = Mode.Normal;
              selectedObj = null;
            } else {
              mode = Mode.ObjSelected;
            }
          } else {
            mode = Mode.ObjSelected;
          }
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
        }
      } else {
        if (oldSelectedObj == selectedObj) {
          edit(e);
        } else {
          mode = Mode.ObjSelected;
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
        }
      }
      invalidate();
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // The second press of a double tap reaches onDoubleTap before onDown; this flag makes that
      // onDown return without a new hit test, so the selection from the first press stays.
      isDoubleClick = true;
      if (selectedObj == null) {
        if (mode == Mode.TextEdit) {
          finishEditText();
          deleteNoTextObject();
        }

        labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
        mode = Mode.Normal;
        setModeChangeListener();
      } else if (mode == Mode.TextEdit) {
        if (oldSelectedObj == selectedObj) {
          startEditText();
        } else {
          finishEditText();
          if (selectedObj instanceof Text
              && (" ".equals(((Text) selectedObj).getText())
              || ((Text) selectedObj).getCharCount() < 1)) {
            mode = Mode.Normal;
            selectedObj = null;
          } else {
            mode = Mode.ObjSelected;
          }
          if (deleteNoTextObject()) {
            if (mObjectManager.getObjectList().size() < 1) {
              mode = Mode.Normal;
              selectedObj = null;
            } else {
              mode = Mode.ObjSelected;
            }
          } else {
            mode = Mode.ObjSelected;
          }
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
          // Once the mode is settled, edit opens the editor of the object still selected, if any.
          edit(e);
        }
      } else {
        // Outside text editing a double tap on an object selects it and opens its editor in one
        // step, even if it was not selected before.
        if (oldSelectedObj != selectedObj) {
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
        }
        mode = Mode.ObjSelected;
        setModeChangeListener();
        edit(e);
      }
      invalidate();
      return true;
    }

    @Override
    public boolean onScroll(
        MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

      // During a pinch, scroll events from the same fingers are ignored.
      if (mode == Mode.LabelScroll) {
        return true;
      }

      updateObjectsRect();

      if (selectedObj == null) {
        if (mode != Mode.TextEdit) {
          mode = Mode.Normal;
          setModeChangeListener();
          labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
          // Dragging on empty space pans the label; the sign is flipped because GestureDetector
          // reports distance as previous minus current position.
          scroll(-distanceX, -distanceY);
        } else {
          // Dragging on empty space while editing ends the edit instead of panning.
          mode = Mode.Normal;
          labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
          finishEditText();
          deleteNoTextObject();
          setModeChangeListener();
        }
      } else {
        if (mode == Mode.TextEdit) {
          if (oldSelectedObj == selectedObj) {
            startEditText();
          }
        } else if (mode == Mode.ObjScroll) {
          // Resize: ObjectScaleControl turns the drag on the held corner into a new preview frame.
          objectFrameRect =
              mObjectScaleControl.getObjectFrameRect(
                  mDragPoint, e2, distanceX, distanceY);
        } else {

          if (oldSelectedObj != selectedObj) {
            labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
          }
          mode = Mode.ObjMove;
          setModeChangeListener();
          distanceX = checkHorizontalDis(distanceX, objectFrameRect);
          distanceY = checkVerticalDis(distanceY, objectFrameRect);

          // checkMoveDistance negates the step into finger movement and limits it against the
          // current frame.
          PointF checkedDistance = checkMoveDistance(selectedObj, distanceX, distanceY);

          // Convert the screen distance into label units
          Point movePoint = new Point();
          // For example, at 480 dpi and scale 2 a 24 px step gives 24 * 720 / 480 / 2 = 18 units;
          // the pixel value is rounded up with ceil first and the result truncated toward zero by
          // the int cast.
          movePoint.set(
              (int) (Math.ceil(checkedDistance.x) * 720.0 / metrics.densityDpi / scale),
              (int) (Math.ceil(checkedDistance.y) * 720.0 / metrics.densityDpi / scale));
          // Steps add up in objectMoveDistance so the preview is always the object's stored
          // rectangle plus the whole drag so far; the object itself is not moved until ACTION_UP.
          objectMoveDistance.set(
              objectMoveDistance.x + movePoint.x, objectMoveDistance.y + movePoint.y);
          Rect rect = selectedObj.getObjRect();
          objectFrameRect.set(
              rect.left + objectMoveDistance.x,
              rect.top + objectMoveDistance.y,
              rect.right + objectMoveDistance.x,
              rect.bottom + objectMoveDistance.y);
          // objectFrameRect is still in label units here; the view may scroll to follow it before
          // lPtoDPRect converts it to screen pixels for onDraw and drawLines.
          scrollAccordingToMovingObject(distanceX, distanceY, objectFrameRect);
          checkNotNull(mLbxCanvas).lPtoDPRect(objectFrameRect);
        }
      }
      // arrangePosition is skipped only while text is edited with the keyboard-adjusted layout.
      if (!isEditAdjust || mode != Mode.TextEdit) {
        arrangePosition();
      }
      invalidate();
      return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      if (isDoubleClick) {
        isDoubleClick = false;
        return true;
      }

      // A press on a handle of the selected object starts a resize and returns without changing
      // the selection; the text being edited gets no handle test.
      if (selectedObj != null && mode != Mode.TextEdit) {
        DragPoint dragPoint = selectedObj.hitTest(
            new Point((int) e.getX(), (int) e.getY()), mLbxCanvas,
            isSupportedPoly(selectedObj), scale);
        if (dragPoint != null) {
          mode = Mode.ObjScroll;
          setModeChangeListener();
          mDragPoint = dragPoint;
        }
        // A controller is built on each such press with the current corner, so an ObjScroll always
        // has one for the corner just hit.
        mObjectScaleControl = new ObjectScaleControl(mLabelView, mDragPoint);
        if (mode == Mode.ObjScroll) {
          return true;
        }
      }

      // Otherwise the object under the finger, or null for empty space, becomes the selection and
      // the previous one is kept in oldSelectedObj.
      LbxObject object = checkNotNull(mObjectManager)
          .getObjectAt(new Point((int) e.getX(), (int) e.getY()), checkNotNull(mLbxCanvas));

      if (object != null) {
        oldSelectedObj = selectedObj;
        selectedObj = object;
      } else {
        oldSelectedObj = selectedObj;
        selectedObj = null;
      }
      return true;
    }
  }

  /**
   * Handle circles of radius 16 px: at the two end points for a two-point Poly, pushed out by
   * TEXT_CIRCLE_MARGIN at the corners for Text, and on the corners of objectRect for anything
   * else.
   */
  private void drawCircle(Canvas canvas, Rect objectRect) {
    if (isSupportedPoly(selectedObj)) {
      Point p1 = ((Poly)selectedObj).getFirstHandlePoint(mLbxCanvas);
      canvas.drawCircle(p1.x, p1.y, 16, mPaint);

      Point p2 = ((Poly)selectedObj).getSecondHandlePoint(mLbxCanvas);
      canvas.drawCircle(p2.x, p2.y, 16, mPaint);
    } else if (selectedObj instanceof Text) {

      canvas.drawCircle(objectRect.left - TEXT_CIRCLE_MARGIN,
                        objectRect.top - TEXT_CIRCLE_MARGIN, 16, mPaint);

      canvas.drawCircle(objectRect.right + TEXT_CIRCLE_MARGIN,
                        objectRect.bottom + TEXT_CIRCLE_MARGIN, 16, mPaint);

      canvas.drawCircle(objectRect.left - TEXT_CIRCLE_MARGIN,
                        objectRect.bottom + TEXT_CIRCLE_MARGIN, 16, mPaint);

      canvas.drawCircle(objectRect.right + TEXT_CIRCLE_MARGIN,
                        objectRect.top - TEXT_CIRCLE_MARGIN, 16, mPaint);
    } else {

      canvas.drawCircle(objectRect.left, objectRect.top, 16, mPaint);
      canvas.drawCircle(objectRect.right, objectRect.bottom, 16, mPaint);
      canvas.drawCircle(objectRect.left, objectRect.bottom, 16, mPaint);
      canvas.drawCircle(objectRect.right, objectRect.top, 16, mPaint);
    }
  }

  /**
   * Draws the two handles of a two-point Poly during a resize and returns a rectangle whose
   * diagonal joins them. The dragged end comes from objectRect, the preview frame; the fixed end
   * is the opposite corner of the stored rectangle shrunk by getDiffHandleAndObjRect and converted
   * to screen pixels. For RIGHT_BOTTOM, p1 is the frame's bottom-right and p2 the shrunk
   * rectangle's top-left; with any other value both points stay at the origin.
   */
  private Rect drawCircleOfPoly(Canvas canvas, Rect objectRect) {
    Point p1 = new Point();
    Point p2 = new Point();
    Rect drawnObjRect = checkNotNull(selectedObj).getObjRect();
    int diff = ((Poly) selectedObj).getDiffHandleAndObjRect();
    Rect rect = new Rect(
        drawnObjRect.left  + diff, drawnObjRect.top    + diff,
        drawnObjRect.right - diff, drawnObjRect.bottom - diff);
    checkNotNull(mLbxCanvas).lPtoDPRect(rect);

    Rect ret = new Rect();

    switch (mDragPoint) {
    case LEFT_TOP:
      p1 = new Point(objectRect.left, objectRect.top);
      p2 = new Point(rect.right, rect.bottom);
      ret.set(p1.x, p1.y, p2.x, p2.y);
      break;
    case LEFT_BOTTOM:
      p1 = new Point(objectRect.left, objectRect.bottom);
      p2 = new Point(rect.right, rect.top);
      ret.set(p1.x, p2.y, p2.x, p1.y);
      break;
    case RIGHT_TOP:
      p1 = new Point(objectRect.right, objectRect.top);
      p2 = new Point(rect.left, rect.bottom);
      ret.set(p2.x, p1.y, p1.x, p2.y);
      break;
    case RIGHT_BOTTOM:
      p1 = new Point(objectRect.right, objectRect.bottom);
      p2 = new Point(rect.left, rect.top);
      ret.set(p2.x, p2.y, p1.x, p1.y);
      break;
    default:
      break;
    }

    canvas.drawCircle(p1.x, p1.y, 16, mPaint);
    canvas.drawCircle(p2.x, p2.y, 16, mPaint);
    return ret;
  }

  /**
   * Only Text objects can be edited here; the input panel is shown and the edit text bound to the
   * selected object.
   */
  public void startEditText() {
    if (!(selectedObj instanceof Text)) {
      return;
    }
    setModeChangeListener();
    inputTextView.setVisibility(VISIBLE);

    mLabelEditText.startEdit((Text) selectedObj, editTextViewListener);
  }

  /**
   * Hides the panel, ends editing, then pans so the selected object is on screen.
   */
  public void finishEditText() {
    inputTextView.setVisibility(GONE);

    mLabelEditText.onFinishEditing();

    autoFocus();
  }

  public boolean isOnTouchingMode() {
    return mode == Mode.ObjMove || mode == Mode.ObjScroll || mode == Mode.LabelScroll;
  }

  /**
   * Draws the selection over the label the base class drew: ObjSelected shows the dashed frame and
   * solid handles, a resize shows the preview frame with half-transparent handles, a move shows
   * the preview outline plus snap guides, and text editing shows a grey frame.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (selectedObj == null) {
      return;
    }

    // Reset because drawLines and earlier frames leave the paint with another style, colour or
    // alpha.
    mPaint.reset();
    mPaint.setStrokeWidth(4);
    mPaint.setPathEffect(mDashPathEffect);
    Rect selectedObjRect =
        checkNotNull(mObjectManager).getSelectedObjRect(selectedObj, checkNotNull(mLbxCanvas));

    // For a two-point Poly in ObjScroll, getHandle, set from the press position on ACTION_DOWN,
    // decides whether the plain selection or the resize preview is drawn.
    if (mode == Mode.ObjSelected
        || (mode == Mode.ObjScroll && isSupportedPoly(selectedObj)
            && ((Poly)selectedObj).getHandle() <= 0)) {
      int color = getResources().getColor(R.color.textColorAccent, getContext().getTheme());
      mPaint.setColor(color);
      if (!isSupportedPoly(selectedObj)) {
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(selectedObjRect, mPaint);
      }
      mPaint.setStyle(Paint.Style.FILL);

      drawCircle(canvas, selectedObjRect);
    } else if (mode == Mode.ObjScroll) {
      int color = getResources().getColor(R.color.textColorAccent, getContext().getTheme());
      mPaint.setColor(color);
      if (!isSupportedPoly(selectedObj)) {
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(objectFrameRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Handles are half transparent during the drag; alpha goes back to 255 for later drawing.
        mPaint.setAlpha(127);
        drawCircle(canvas, objectFrameRect);
        mPaint.setAlpha(255);
      } else {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(127);
        Rect rect = drawCircleOfPoly(canvas, objectFrameRect);
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);
        switch (mDragPoint) {
          case LEFT_TOP:
          case RIGHT_BOTTOM:
            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.top, mPaint);
            break;
          case LEFT_BOTTOM:
          case RIGHT_TOP:
            canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, mPaint);
            break;
          default:
            break;
        }
      }

    } else if (mode == Mode.ObjMove) {
      int color = getResources().getColor(R.color.textColorAccent, getContext().getTheme());
      mPaint.setColor(color);
      mPaint.setStyle(Paint.Style.STROKE);

      // The preview line follows the line's direction: when both coordinates rise or fall together
      // between the handles, e.g. (0,0) and (5,5), it runs across the frame between top-left and
      // bottom-right, otherwise between bottom-left and top-right.
      if (isSupportedPoly(selectedObj)) {
        Point p1 = ((Poly)selectedObj).getFirstHandlePoint(mLbxCanvas);
        Point p2 = ((Poly)selectedObj).getSecondHandlePoint(mLbxCanvas);
        if (p1.x <= p2.x && p1.y <= p2.y || p1.x >= p2.x && p1.y >= p2.y) {
          canvas.drawLine(
              objectFrameRect.right, objectFrameRect.bottom, objectFrameRect.left, objectFrameRect.top,
              mPaint);
        } else if (p1.x <= p2.x && p1.y >= p2.y || p1.x >= p2.x && p1.y <= p2.y) {
          canvas.drawLine(
              objectFrameRect.left, objectFrameRect.bottom, objectFrameRect.right, objectFrameRect.top,
              mPaint);
        }
      } else {
        canvas.drawRect(objectFrameRect, mPaint);
      }

      // drawLines both draws the guides and records the snap offsets, so autoMove on ACTION_UP
      // relies on a frame having been drawn in ObjMove.
      drawLines(canvas, objectFrameRect);
    } else if (mode == Mode.TextEdit) {
      mPaint.setColor(Color.GRAY);
      mPaint.setStyle(Paint.Style.STROKE);
      canvas.drawRect(selectedObjRect, mPaint);
    }
  }

  /**
   * Removes the selected object, clears the selection, reports it and records an undo step.
   */
  public void deleteObj() {
    if (selectedObj == null) {
      return;
    }
    checkNotNull(mObjectManager).deleteObject(selectedObj);
    oldSelectedObj = selectedObj;
    selectedObj = null;
    mode = Mode.Normal;
    setModeChangeListener();
    labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
    undo.register();
    ((Activity) getContext()).invalidateOptionsMenu();
    invalidate();
  }

  /**
   * Opens the editor that fits the selected object; locked text is left alone, and rectangles and
   * polys have no editor.
   */
  public void edit(MotionEvent e) {
    if (selectedObj == null) {
      return;
    }
    if (selectedObj instanceof Text && ((Text)selectedObj).isTextLock()) {
      return;
    }
    if (selectedObj instanceof Text) {
      mode = Mode.TextEdit;

      // Switch to the object with link status 2 that shares the link id
      if (1 == selectedObj.getLinkStatus()) {
        // If several status-2 objects share the id, the last one in the list wins; with none, the
        // tapped text stays selected.
        for (LbxObject obj : mObjectManager.getObjectList()) {
          if (2 == obj.getLinkStatus()) {
            if (obj.getLinkID() == selectedObj.getLinkID()) {
              selectedObj = obj;
            }
          }
        }
      }

      startEditText();
    } else if (selectedObj instanceof Barcode) {
      labelViewListener.onClickedBarcode();
    } else if (selectedObj instanceof Image) {
      labelViewListener.onClickedImage();
    } else if (selectedObj instanceof Datetime) {
      labelViewListener.onClickedDatetime();
    } else if (selectedObj instanceof Symbol) {
      labelViewListener.onClickedSymbol();
    } else if (selectedObj instanceof Frame) {
      labelViewListener.onClickedFrame();
    } else if (selectedObj instanceof Rectangle) {
    } else if (selectedObj instanceof Poly) {
    } else {
      labelViewListener.onClickedUnsupported();
    }
  }

  /**
   * Leaves editing only from TextEdit or ObjSelected: ends text input, drops blank texts and
   * clears the selection; other modes are left untouched and not redrawn.
   */
  public void exitEditing() {
    cancelFocusable();
    if (mode == Mode.TextEdit || mode == Mode.ObjSelected) {
      finishEditText();
      deleteNoTextObject();
      selectedObj = null;
      mode = Mode.Normal;
      setModeChangeListener();
    } else {
      return;
    }
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Both detectors see every event before the raw action is handled here, so the gesture
    // callbacks have already updated mode and selection.
    boolean flag = mScaleGestureDetector.onTouchEvent(event);
    mGestureDetector.onTouchEvent(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger while editing with nothing selected ends the edit like a tap on empty
        // space.
        if (mode == Mode.TextEdit && selectedObj == null) {
          finishEditText();
          if (deleteNoTextObject()) {
            mode = Mode.Normal;
            selectedObj = null;
          } else {
            mode = Mode.ObjSelected;
            selectedObj = oldSelectedObj;
          }
          labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
          setModeChangeListener();
        }
        break;
      case MotionEvent.ACTION_DOWN:
        // The press position and scale are passed to a selected Poly; onDraw later reads the
        // handle this sets.
        if (selectedObj instanceof Poly) {
          ((Poly)selectedObj).setHandle(mLbxCanvas,
                                        new Point((int)event.getX(), (int)event.getY()),
                                        scale);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (mode == Mode.ObjScroll) {
          // The rectangle is copied before the change so an undo step is registered only when the
          // resize altered it.
          Rect oldRect = new Rect(selectedObj.getObjRect());
          mObjectScaleControl.changeObjectScale(mDragPoint);
          mode = Mode.ObjSelected;
          setModeChangeListener();
          if (!selectedObj.getObjRect().equals(oldRect)) {
            undo.register();
            ((Activity) getContext()).invalidateOptionsMenu();
          }
          invalidate();
        } else if (mode == Mode.ObjMove) {
          Rect oldRect = new Rect(selectedObj.getObjRect());
          // Commit the move with the summed label-unit distance, reload the paper rectangle, then
          // clear the drag state so the next drag starts from zero and checkMoveDistance falls
          // back to the object's own rectangle.
          checkNotNull(mObjectManager)
              .moveDis(checkNotNull(selectedObj), objectMoveDistance);
          this.loadPaperRect();
          objectMoveDistance.set(0, 0);
          objectFrameRect.setEmpty();
          mode = Mode.ObjSelected;
          setModeChangeListener();
          // autoMove applies the snap offsets from the last drawLines; the undo check compares
          // with the rectangle from before both moves.
          autoMove();
          if (!selectedObj.getObjRect().equals(oldRect)) {
            undo.register();
            ((Activity) getContext()).invalidateOptionsMenu();
          }
          invalidate();
        }
        break;
      default:
        break;
    }
    return flag;
  }

  @Override
  public void fitLength() {
    super.fitLength();
    // Reports the scale chosen by the base class's fit so the host can show it.
    labelViewListener.onScaleChanged(scale);
  }

  /**
   * Applies printer settings to the paper: media, the margin's y set to 0, fixed or automatic
   * length, orientation, and for printers whose name contains "PT" the label and font colours. The
   * property snapshot taken first lets hasChanged detect a real change, which clears the undo
   * history and makes the activity ask before discarding.
   */
  public void onSettingChanged(PrinterJobTicket printerJobTicket) {
    Paper.Property oldProp = new Paper.Property(checkNotNull(mPaper));
    mPaper.setMediaId(printerJobTicket.getPaperSize().getId());
    mPaper.setMargin(new PointF(mPaper.getMargin().x, 0));
    if (printerJobTicket.isAutoLength()) {
      mPaper.setAutoLength(true);
    } else {
      // Millimetres to points
      mPaper.setPaperLength((float) (printerJobTicket.getPaperLength() * 72.0F / 25.4));
    }
    if (printerJobTicket.isPortrait()) {
      mPaper.setOrientation(PaperOrientation.Portrait);
    } else {
      mPaper.setOrientation(PaperOrientation.LandScape);
    }
    if (checkNotNull(mLbx).getCurrentPrinterName().contains("PT")) {
      mPaper.setMonoColor(printerJobTicket.getLabelColorValue(), printerJobTicket.getFontColorValue());
    }

    this.loadPaperRect();

    if (new Paper.Property(mPaper).hasChanged(oldProp)) {
      undo.clear();
      ((EditLabelActivity) getContext()).setShowDisCardDialog(true);
      ((Activity) getContext()).invalidateOptionsMenu();
    }
    invalidate();
  }

  /**
   * Closes text input; if the layout was adjusted for the keyboard, the flag is cleared and the
   * paper rectangle recomputed.
   */
  public void hideSoftKeyboard() {
    cancelFocusable();
    finishEditText();
    if (isEditAdjust) {
      isEditAdjust = false;
      this.loadPaperRect();
    }
  }

  /**
   * Draws at most one vertical and one horizontal guide from the base class's lines array and
   * records the offset that would align the frame with it. Entries 0, 4 and 8 are matched against
   * the frame's left edge, horizontal centre and right edge, entries 13, 17 and 21 against top,
   * vertical centre and bottom; each group of four holds a line's two end points. Example:
   * lines[0] = 100 and a left edge at 96 are within SHOW_LINE_DIS, so that guide is drawn and
   * attachDisX becomes 4.
   */
  private void drawLines(Canvas canvas, Rect objectFrameRect) {
    mPaint.reset();
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setStrokeWidth(4);

    int color = getResources().getColor(R.color.textColorAccent, getContext().getTheme());
    mPaint.setColor(color);
    // The first match wins, checked left, centre, right; with no match the offset is 0.
    if (lines[0] - SHOW_LINE_DIS < objectFrameRect.left
        && objectFrameRect.left < lines[0] + SHOW_LINE_DIS) {
      canvas.drawLine(lines[0], lines[1], lines[2], lines[3], mPaint);
      attachDisX = (lines[0] - objectFrameRect.left);
    } else if (lines[4] - SHOW_LINE_DIS < (float) (objectFrameRect.left + objectFrameRect.right) / 2
        && (float) (objectFrameRect.left + objectFrameRect.right) / 2
        < lines[4] + SHOW_LINE_DIS) {
      canvas.drawLine(lines[4], lines[5], lines[6], lines[7], mPaint);
      attachDisX = (lines[4] - (float) (objectFrameRect.left + objectFrameRect.right) / 2);
    } else if (lines[8] - SHOW_LINE_DIS < objectFrameRect.right
        && objectFrameRect.right < lines[8] + SHOW_LINE_DIS) {
      canvas.drawLine(lines[8], lines[9], lines[10], lines[11], mPaint);
      attachDisX = (lines[8] - objectFrameRect.right);
    } else {
      attachDisX = 0;
    }

    // Same vertically, checked top, centre, bottom.
    if (lines[13] - SHOW_LINE_DIS < objectFrameRect.top
        && objectFrameRect.top < lines[13] + SHOW_LINE_DIS) {
      canvas.drawLine(lines[12], lines[13], lines[14], lines[15], mPaint);

      attachDisY = (lines[13] - objectFrameRect.top);
    } else if (lines[17] - SHOW_LINE_DIS < (float) (objectFrameRect.top + objectFrameRect.bottom) / 2
        && (float) (objectFrameRect.top + objectFrameRect.bottom) / 2
        < lines[17] + SHOW_LINE_DIS) {
      canvas.drawLine(lines[16], lines[17], lines[18], lines[19], mPaint);
      attachDisY =
          (lines[17] - (float) (objectFrameRect.top + objectFrameRect.bottom) / 2);
    } else if (lines[21] - SHOW_LINE_DIS < objectFrameRect.bottom
        && objectFrameRect.bottom < lines[21] + SHOW_LINE_DIS) {
      canvas.drawLine(lines[20], lines[21], lines[22], lines[23], mPaint);
      attachDisY = (lines[21] - objectFrameRect.bottom);
    } else {
      attachDisY = 0;
    }
  }

  /**
   * Converts the snap offsets from screen pixels to label units, moves the object by them and
   * zeroes them. At 480 dpi and scale 1 an offset of 4 px becomes 4 * 720 / 480 = 6 units;
   * fractions are dropped by the int cast.
   */
  private void autoMove() {
    if (selectedObj == null) {
      return;
    }
    attachDisX = (attachDisX * 720 / metrics.densityDpi / scale);
    attachDisY = (attachDisY * 720 / metrics.densityDpi / scale);
    if (attachDisX != 0 && attachDisY != 0) {
      checkNotNull(mObjectManager).moveDis(
          selectedObj, new Point((int) attachDisX, (int) attachDisY));
    } else if (attachDisX != 0) {
      checkNotNull(mObjectManager).moveDis(selectedObj, new Point((int) attachDisX, 0));
    } else if (attachDisY != 0) {
      checkNotNull(mObjectManager).moveDis(selectedObj, new Point(0, (int) attachDisY));
    }
    attachDisX = 0;
    attachDisY = 0;
    invalidate();
  }

  @SuppressWarnings("UnusedAssignment")
  public boolean deleteNoTextObject() {
    // Looping over a copy lets deleteObject change the manager's list without disturbing the
    // iteration.
    List<LbxObject> lbxObjectList = new ArrayList<LbxObject>();
    lbxObjectList.addAll(checkNotNull(mObjectManager).getObjectList());
    boolean deleteFlag = false;
    for (LbxObject objects : lbxObjectList) {
      if (objects instanceof Text
          && TextUtils.isEmpty(((Text) objects).getText().replaceAll("\\r\\n", "").trim())) {
        mObjectManager.deleteObject(objects);
        deleteFlag = true;
      }
    }

    if (labelViewListener != null) {
      labelViewListener.onDeleteNoText();
    }
    return deleteFlag;
  }

  /**
   * Creates an object of the given type through the object manager; text and date/time objects get
   * the last chosen style, and any other type returns null without creating anything.
   */
  public LbxObject addObject(ObjectType objectType) {
    cancelFocusable();
    checkNotNull(mObjectManager);
    if (objectType == ObjectType.TEXT) {
      return setLastTextStyle(mObjectManager.newObject(ObjectType.TEXT), true);
    } else if (objectType == ObjectType.SYMBOL) {
      return mObjectManager.newObject(ObjectType.SYMBOL);
    } else if (objectType == ObjectType.IMAGE) {
      return mObjectManager.newObject(ObjectType.IMAGE);
    } else if (objectType == ObjectType.BARCODE) {
      return mObjectManager.newObject(ObjectType.BARCODE);
    } else if (objectType == ObjectType.DATETIME) {
      return setLastTextStyle(mObjectManager.newObject(ObjectType.DATETIME), false);
    } else if (objectType == ObjectType.FRAME) {
      return mObjectManager.newObject(ObjectType.FRAME);
    } else if (objectType == ObjectType.RECT) {
      return mObjectManager.newObject(ObjectType.RECT);
    } else if (objectType == ObjectType.POLY) {
      return mObjectManager.newObject(ObjectType.POLY);
    } else {
      return null;
    }
  }

  /** A new text (or date/time) starts with the style and the font last chosen for its kind in the font settings. */
  private LbxObject setLastTextStyle(LbxObject obj, boolean isText) {
    TextParameter style = FileUtility.getTextParameterEncodeData(getContext(), isText);
    ModifiableFontPropertyInterface font = (ModifiableFontPropertyInterface) obj;
    ModifiableTextPropertyInterface text = (ModifiableTextPropertyInterface) obj;
    String fontName = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(
        isText ? PreferencesKey.TEXT_FONT_NAME_KEY : PreferencesKey.DATETIME_FONT_NAME_KEY, null);
    // Without a stored font name the object keeps the font it was created with.
    if (fontName != null) {
      font.setFontName(fontName);
    }
    font.setBold(style.isBold());
    font.setItalic(style.isItalic());
    font.setBlackWhiteReversal(style.isBlackWhiteReversal());
    text.setHorizontalAlign(style.getHorizontalAlign());
    text.setVerticalAlign(style.getVerticalAlign());
    // Underline applies only to Text; date/time objects get the other settings.
    if (obj instanceof Text) {
      ((Text) obj).setUnderLineType(style.getUnderLineType());
    }
    return obj;
  }

  /**
   * Selects the object just added, taken as the last in the manager's list, so the list must not
   * be empty. Text enters TextEdit mode without opening the input panel here; other objects become
   * ObjSelected.
   */
  public void onCompleteObjectAdd() {
    selectedObj = mObjectManager.getObjectList().get(mObjectManager.getObjectList().size() - 1);
    if (selectedObj instanceof Text) {
      mode = Mode.TextEdit;
      setModeChangeListener();
      labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
    } else {
      mode = Mode.ObjSelected;
      setModeChangeListener();
      labelViewListener.onSelectObjectChanged(selectedObj, oldSelectedObj);
    }
    this.loadPaperRect();
  }

  /**
   * Builds contact data from the cursor for the checked fields; when nothing was gathered no
   * object is added and no undo step is recorded.
   */
  public void addContact(Context context, Cursor cursor, List<Constant.ContactType> list) {

    createContactData(context, cursor, list);

    if (!mContactData.isEmpty()) {
      checkNotNull(mObjectManager).newContactObject(mContactData);
      undo.register();
      ((Activity) getContext()).invalidateOptionsMenu();
    }
    invalidate();
  }

  /**
   * Replaces the contact objects with data built from the new selection. If the selected object
   * was removed by this, the selection is cleared; undo is recorded only when the contact data
   * actually differs.
   */
  public void changeContact(Context context, Cursor cursor, List<Constant.ContactType> list) {
    // Read before createContactData replaces mContactData, so old and new can be compared.
    HashMap<AttributeId, String> oldContactData = checkNotNull(mObjectManager).getContactData();
    createContactData(context, cursor, list);
    mObjectManager.changeNewContact(mContactData, oldContactData);
    if (!mObjectManager.getObjectList().contains(selectedObj)) {
      oldSelectedObj = selectedObj;
      selectedObj = null;
      mode = Mode.Normal;
      setModeChangeListener();
      labelViewListener.onSelectObjectChanged(null, oldSelectedObj);
    }
    if (!mObjectManager.getContactData().equals(oldContactData)) {
      undo.register();
      ((Activity) getContext()).invalidateOptionsMenu();
    }
    invalidate();
  }

  /**
   * True when the list has a checked entry of the given type.
   */
  private boolean isSelectedContactType(List<Constant.ContactType> list, ContactType type) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).isSelected() && list.get(i).getContactType() == type) {
        return true;
      }
    }

    return false;
  }

  /**
   * Adds one builder section per checked entry, in list order. Postal and PostCode are combined:
   * with both checked the address includes the post code and the PostCode entry adds nothing, with
   * only PostCode it is added alone, and with only Postal the address goes in without it.
   */
  private void createContactData(Context context, Cursor cursor, List<Constant.ContactType> list) {
    ContactDataBuilder builder = new ContactDataBuilder(context, cursor);

    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).isSelected()) {
        switch (list.get(i).getContactType()) {
          case Name:
            builder.addName();
            break;
          case Title:
            builder.addTitle();
            break;
          case Company:
            builder.addCompany();
            break;
          case Postal:
            if (isSelectedContactType(list, ContactType.PostCode)) {
              builder.addAddress();
            } else {
              builder.addAddressWithoutPostCode();
            }
            break;
          case PostCode:
            if (!isSelectedContactType(list, ContactType.Postal)) {
              builder.addPostCode();
            }
            break;
          case Mail:
            builder.addMail();
            break;
          case Phone:
            builder.addPhone();
            break;
          case Fax:
            builder.addFax();
            break;
          case Image:
            builder.addImage();
            break;
          default:
            break;
        }
      }
    }
    mContactData = builder.build();
  }

  public boolean hasContact() {
    return checkNotNull(mObjectManager).hasContactObject();
  }

  public ArrayList<ContactType> getContacts() {
    return checkNotNull(mObjectManager).getContactList();
  }

  /**
   * Notifies the host that the mode changed; callers assign mode before calling it.
   */
  public void setModeChangeListener() {
    if (labelViewListener != null) {
      labelViewListener.onChangeMode();
    }
  }

  /**
   * Stops the view taking focus, in touch mode and out of it.
   */
  public void cancelFocusable() {
    this.setFocusable(false);
    this.setFocusableInTouchMode(false);
  }

  /**
   * Ends text input and settles the mode: from TextEdit it drops blank texts, going to Normal with
   * no selection if any were deleted or to ObjSelected otherwise; ObjSelected and Normal only
   * notify, and other modes are not notified.
   */
  protected void selectDoneEditText() {
    finishEditText();
    if (mode == Mode.TextEdit) {
      if (deleteNoTextObject()) {
        setMode(Mode.Normal);
        oldSelectedObj = selectedObj;
        selectedObj = null;
      } else {
        setMode(Mode.ObjSelected);
      }
      setModeChangeListener();
    } else if (mode == Mode.ObjSelected || mode == Mode.Normal) {
      setModeChangeListener();
    } else {
      return;
    }
  }

  @SuppressWarnings("SameReturnValue")
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Back ends editing first; the key event still goes on to the base class.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      selectDoneEditText();
    }

    return super.onKeyPreIme(keyCode, event);
  }

  /**
   * Limits a move step for the object, with GestureDetector distances negated into finger
   * movement. While objectFrameRect has zero width, as on the first step of a drag, the step is
   * checked against the object's on-screen rectangle, later against the preview frame.
   */
  private PointF checkMoveDistance(LbxObject selectObject, float dx, float dy) {
    if (objectFrameRect.width() == 0) {
      Rect selectedObjRect =
          checkNotNull(mObjectManager).getSelectedObjRect(selectObject, checkNotNull(mLbxCanvas));
      return checkMoveDistance(selectedObjRect, new PointF(-dx, -dy));
    } else {
      return checkMoveDistance(objectFrameRect, new PointF(-dx, -dy));
    }
  }

  /**
   * Same sign flip for a resize step, always measured against the object's current on-screen
   * rectangle.
   */
  protected PointF checkZoomDistance(
      DragPoint dragPoint, LbxObject selectObject, float dx, float dy) {
    Rect selectedObjRect =
        checkNotNull(mObjectManager).getSelectedObjRect(selectObject, checkNotNull(mLbxCanvas));

    return checkZoomDistance(dragPoint, selectedObjRect, new PointF(-dx, -dy));
  }

  /**
   * Replaces the dragged corner of the object's on-screen rectangle with movedPoint and lets the
   * base class check the point against that frame. For RIGHT_BOTTOM, a rectangle (10,10,50,50) and
   * movedPoint (70,80) give the frame (10,10,70,80).
   */
  protected Point checkZoomPoint(
      DragPoint dragPoint, LbxObject selectObject, Point movedPoint) {

    Rect selectedObjRect =
        checkNotNull(mObjectManager).getSelectedObjRect(selectObject, checkNotNull(mLbxCanvas));
    RectF objectFrameRect = new RectF(selectedObjRect);

    switch (dragPoint) {
      case LEFT_TOP:
        objectFrameRect.left = movedPoint.x;
        objectFrameRect.top = movedPoint.y;
        break;
      case LEFT_BOTTOM:
        objectFrameRect.left = movedPoint.x;
        objectFrameRect.bottom = movedPoint.y;
        break;
      case RIGHT_TOP:
        objectFrameRect.right = movedPoint.x;
        objectFrameRect.top = movedPoint.y;
        break;
      case RIGHT_BOTTOM:
        objectFrameRect.right = movedPoint.x;
        objectFrameRect.bottom = movedPoint.y;
        break;
      default:
        break;
    }
    return checkZoomPoint(objectFrameRect, movedPoint);
  }

  /**
   * Pans by postTranslate so the selected object is visible with a 20 px margin, vertically in
   * portrait and horizontally in landscape. With a height of 1000 and a bottom at 1100 the shift
   * is -1100 + 1000 - 20 = -120, leaving the bottom at 980. With no selection nothing moves.
   */
  public void autoFocus() {
    if (selectedObj != null) {
      Rect focusRect =
          checkNotNull(mObjectManager).getSelectedObjRect(selectedObj, checkNotNull(mLbxCanvas));
      if (PaperOrientation.Portrait == checkNotNull(mPaper).getOrientation()) {
        if (focusRect.bottom > getHeight()) {
          mMatrix.postTranslate(
              0, -focusRect.bottom + getHeight()  - 20);
        } else if (focusRect.top < 0) {
          mMatrix.postTranslate(0, -focusRect.top + 20);
        }
      } else {
        if (focusRect.right > getWidth()) {
          mMatrix.postTranslate(
              -focusRect.right + getWidth() - 20, 0);
        } else if (focusRect.left < 0) {
          mMatrix.postTranslate(-focusRect.left + 20, 0);
        }
      }
    }
  }

}
