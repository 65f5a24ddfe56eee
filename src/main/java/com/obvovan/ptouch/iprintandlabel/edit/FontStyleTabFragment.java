/*
 * Lets the user edit the style of the label object currently selected in the label editor: font
 * size, bold, italic, underline, black/white reversal, print color, horizontal and vertical
 * alignment, and vertical writing. onCreate takes the selected object from the activity's
 * LabelView, either a Text or a Datetime, and loads the saved TextParameter that matches its kind.
 * isTextObject then routes every handler to one object and one parameter set. Each handler updates
 * the object and the button states, for several styles also the TextParameter, and calls
 * postInvalidate so the label redraws; onPause writes the TextParameter back. Long-pressing a size
 * button starts a Timer that repeats the size step until the finger lifts.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.object.TextParameter;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.LbxShowMode;
import com.obvovan.ptouch.lbxwrapper.PrintColorSet;
import com.obvovan.ptouch.lbxwrapper.Text;
import com.obvovan.ptouch.lbxwrapper.TextControl;
import com.obvovan.ptouch.lbxwrapper.TextHorizontalAlign;
import com.obvovan.ptouch.lbxwrapper.TextVerticalAlign;
import com.obvovan.ptouch.lbxwrapper.UnderLineType;

import java.util.Timer;
import java.util.TimerTask;

public class FontStyleTabFragment extends BaseFragment implements View.OnClickListener {
    //Class Constants
    private static final int FONT_SIZE_MAX               = 999;
    /**
     * setFontSize clamps the size to the range from this minimum up to FONT_SIZE_MAX (999),
     * stepping one point per press.
     */
    private static final int FONT_SIZE_MIN               = 5;
    /**
     * Milliseconds between repeated size steps while a size button is held, so a long press
     * changes the size by about ten points per second.
     */
    private static final int FONT_SIZE_PERIOD            = 100;

    /**
     * Alpha for controls that cannot be used: underline and justify for date objects, and the
     * reversed button while red is the color.
     */
    private static final float DISABLED_ALPHA = .26f;
    private static final float ENABLED_ALPHA = 1;
    /**
     * Appended to the number in the size display, so a size of 12 is shown as "12pt".
     */
    public static final String FONT_UNIT = "pt";

    //UI
    private ImageView fontBold;
    private ImageView fontItalic;
    private ImageView fontUnder;
    private ImageView fontReversed;

    private ImageView alignLeft;
    private ImageView alignHorizontalCenter;
    private ImageView alignRight;
    private ImageView alignJustify;

    private ImageView alignTop;
    private ImageView alignVerticalCenter;
    private ImageView alignBottom;

    private TextView fontSizeTxt;

    private TextView colorRed;
    private TextView colorBlack;

    private AbateSwitch fontVerticalSwh;

    /**
     * Set only when the selected object is a Text; mDateObject is set only when it is a Datetime,
     * so at most one of the two is non-null.
     */
    private Text mTextObject;
    private Datetime mDateObject;
    private LabelView mLabelView;

    /**
     * Chosen in onCreate and read by every handler to decide which object and which parameter set
     * to change.
     */
    private boolean isTextObject = true;

    /**
     * Non-null only while a long-press repeat is running; setFontSizeTimerCancel clears both this
     * and the task.
     */
    private Timer mFontSizeTimer;
    private TimerTask mFontSizeTimerTask;

    /**
     * Saved style defaults for text objects, loaded with the flag true and saved in onPause with
     * the same flag; datetimeTextParameter uses the flag false.
     */
    private TextParameter textParameter;
    private TextParameter datetimeTextParameter;

    /**
     * Creates the tab and gives it its name through BaseFragment's setFragmentName.
     */
    public static FontStyleTabFragment getInstanceFragment(String fragmentName){
        FontStyleTabFragment fontStyleTabFragment = new FontStyleTabFragment();
        fontStyleTabFragment.setFragmentName(fragmentName);
        return fontStyleTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; when the fragment is recreated from saved state, mLabelView
        // stays null and onCreateView returns the layout with nothing wired.
        if (savedInstanceState == null) {
            // The host must be an EditLabelActivity, otherwise the cast throws.
            mLabelView = (LabelView)Preconditions.checkNotNull(((EditLabelActivity)getActivity()).getLabelView());
            LbxObject selectedObject = mLabelView.getSelectedObj();
            if (selectedObject instanceof Text) {
                this.mTextObject = (Text) selectedObject;
                this.textParameter = FileUtility.getTextParameterEncodeData(getActivity(), true);
                isTextObject = true;
            } else if (selectedObject instanceof Datetime) {
                this.mDateObject = (Datetime) selectedObject;
                this.datetimeTextParameter = FileUtility.getTextParameterEncodeData(getActivity(), false);
                isTextObject = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.font_tab_style, container, false);
        // No label view means the fragment was restored from saved state, so the controls are left
        // without listeners or values.
        if (mLabelView == null) {
            return v;
        }

        // initView must run before initData, because initData writes into the view fields that
        // initView assigns.
        initView(v);

        initData();

        return v;
    }

    private void initView(View v) {

        //Font Size
        final ImageView fontSizeDown = (ImageView) v.findViewById(R.id.font_size_down);
        // A short tap steps the size once through onClick; the long-click and touch listeners
        // below start and stop the repeating step.
        fontSizeDown.setOnClickListener(this);

        fontSizeDown.setOnLongClickListener(createOnLongClickFontSizeListener(false));

        // Stops the long-press repeat when the finger lifts.
        fontSizeDown.setOnTouchListener(onTouchListenerCopiesUp);

        final ImageView fontSizeUp = (ImageView) v.findViewById(R.id.font_size_up);
        fontSizeUp.setOnClickListener(this);

        fontSizeUp.setOnLongClickListener(createOnLongClickFontSizeListener(true));

        fontSizeUp.setOnTouchListener(onTouchListenerCopiesUp);

        //Font Size Display
        fontSizeTxt = (TextView) v.findViewById(R.id.font_size);
        //Font Setting Bold
        fontBold = (ImageView) v.findViewById(R.id.font_bold);
        //Font Setting Italic
        fontItalic = (ImageView) v.findViewById(R.id.font_italic);
        //Font Setting Under
        fontUnder = (ImageView) v.findViewById(R.id.font_under);
        //Font Setting Reversed
        fontReversed = (ImageView) v.findViewById(R.id.font_reversed);
        //Font Setting Color
        LinearLayout colorSetting = (LinearLayout) v.findViewById(R.id.color_setting);
        // The red/black color row is shown only when the current printer is a two-color printer.
        if (!CommonUtility.isTwoColorPrinter(mLabelView.mLbx.getCurrentPrinterName())) {
            colorSetting.setVisibility(View.GONE);
        }

        colorRed = (TextView) v.findViewById(R.id.color_red);
        colorBlack = (TextView) v.findViewById(R.id.color_black);

        //Horizontal Align Left
        alignLeft = (ImageView) v.findViewById(R.id.align_left);
        //Horizontal Align Horizontal Center
        alignHorizontalCenter = (ImageView) v.findViewById(R.id.align_horizontal_center);
        //Horizontal Align Right
        alignRight = (ImageView) v.findViewById(R.id.align_right);
        //Horizontal Align Justify
        alignJustify = (ImageView) v.findViewById(R.id.align_justify);

        //Vertical Align
        alignTop = (ImageView) v.findViewById(R.id.align_top);
        alignVerticalCenter = (ImageView) v.findViewById(R.id.align_vertical_center);
        alignBottom = (ImageView) v.findViewById(R.id.align_bottom);

        //Font Vertical Switch
        View fontVerticalLayout = v.findViewById(R.id.font_vertical_layout);
        // Tapping anywhere on the row flips the switch through onClick, and the switch's
        // checked-change listener then applies the new value.
        fontVerticalLayout.setOnClickListener(this);
        fontVerticalSwh = (AbateSwitch) v.findViewById(R.id.font_vertical_switch);
        TextView fontVerticalTv = (TextView) v.findViewById(R.id.font_vertical_text);

        // set listener
        fontBold.setOnClickListener(this);
        fontItalic.setOnClickListener(this);
        fontUnder.setOnClickListener(this);
        fontReversed.setOnClickListener(this);

        alignLeft.setOnClickListener(this);
        alignHorizontalCenter.setOnClickListener(this);
        alignRight.setOnClickListener(this);
        alignJustify.setOnClickListener(this);

        alignTop.setOnClickListener(this);
        alignVerticalCenter.setOnClickListener(this);
        alignBottom.setOnClickListener(this);

        colorRed.setOnClickListener(this);
        colorBlack.setOnClickListener(this);

        fontVerticalSwh.setOnCheckedChangeListener(onCheckedChangeListener);
    
    }

    // init UI
    private void initData() {
        boolean isReversedModePossible;
        if (isTextObject) {
            // For controls other than FIXEDFRAME and LONGTEXTFIXED, the stored size is replaced by
            // the value returned by fontSize(0) before it is displayed, so the display and the
            // object agree; the two fixed controls keep their stored size.
            if(mTextObject.getControl() != TextControl.FIXEDFRAME && mTextObject.getControl() != TextControl.LONGTEXTFIXED) {
                // Adapt the text font size
                mTextObject.setFontSize(mTextObject.fontSize(0));
            }

            this.fontSizeTxt.setText(String.valueOf(mTextObject.getFontSize()) + FONT_UNIT);

            this.fontBold.setSelected(mTextObject.isBold());

            this.fontItalic.setSelected(mTextObject.isItalic());

            // The underline button counts as on only for UnderLineType.Line; any other underline
            // type shows it off.
            this.fontUnder.setSelected(mTextObject.getUnderLineType() == UnderLineType.Line);

            LbxObject.Color currentColor = mTextObject.getObjectColor();
            this.colorBlack.setSelected(currentColor == LbxObject.Color.BLACK);
            this.colorRed.setSelected(currentColor == LbxObject.Color.RED);
            // Reversal is blocked when red is selected on a two-color printer; in that case the
            // button is shown off and dimmed whatever the object's flag is. For example, red text
            // on a two-color printer whose reversal flag is true still shows the reversed button
            // unselected and disabled.
            isReversedModePossible = !(this.colorRed.isSelected() && CommonUtility.isTwoColorPrinter(mLabelView.mLbx.getCurrentPrinterName()));
            if (isReversedModePossible) {
                this.fontReversed.setSelected(mTextObject.getBlackWhiteReversal());
            } else {
                setFontReversedButton(false, false);
            }

            // Each alignment button is selected only when the object holds its value, so at most
            // one of the four is on.
            this.alignLeft.setSelected(mTextObject.getHorizontalAlign() == TextHorizontalAlign.LEFT);

            this.alignRight.setSelected(mTextObject.getHorizontalAlign() == TextHorizontalAlign.RIGHT);

            this.alignHorizontalCenter.setSelected(mTextObject.getHorizontalAlign() == TextHorizontalAlign.CENTER);

            this.alignJustify.setSelected(mTextObject.getHorizontalAlign() == TextHorizontalAlign.EQUAL);

            this.alignTop.setSelected(mTextObject.getVerticalAlign() == TextVerticalAlign.TOP);

            this.alignVerticalCenter.setSelected(mTextObject.getVerticalAlign() == TextVerticalAlign.CENTER);

            this.alignBottom.setSelected(mTextObject.getVerticalAlign() == TextVerticalAlign.BOTTOM);

            this.fontVerticalSwh.setChecked(mTextObject.isVertical());
        } else {
            // Unlike the text branch, the date object's stored size is shown without being
            // recalculated.
            this.fontSizeTxt.setText(String.valueOf(mDateObject.getFontSize()) + FONT_UNIT);

            this.fontBold.setSelected(mDateObject.isBold());

            this.fontItalic.setSelected(mDateObject.isItalic());

            // Under line not available on date object
            this.fontUnder.setEnabled(false);
            this.fontUnder.setAlpha(DISABLED_ALPHA);

            LbxObject.Color currentColor = mDateObject.getObjectColor();
            this.colorBlack.setSelected(currentColor == LbxObject.Color.BLACK);
            this.colorRed.setSelected(currentColor == LbxObject.Color.RED);
            // Same rule as for text: red on a two-color printer disables and clears the reversed
            // button.
            isReversedModePossible = !(this.colorRed.isSelected() && CommonUtility.isTwoColorPrinter(mLabelView.mLbx.getCurrentPrinterName()));
            if (isReversedModePossible) {
                this.fontReversed.setSelected(mDateObject.getBlackWhiteReversal());
            } else {
                setFontReversedButton(false, false);
            }

            this.alignLeft.setSelected(mDateObject.getHorizontalAlign() == TextHorizontalAlign.LEFT);

            this.alignRight.setSelected(mDateObject.getHorizontalAlign() == TextHorizontalAlign.RIGHT);

            this.alignHorizontalCenter.setSelected(mDateObject.getHorizontalAlign() == TextHorizontalAlign.CENTER);

            // Align Justify not available on date object
            this.alignJustify.setEnabled(false);
            this.alignJustify.setAlpha(DISABLED_ALPHA);

            this.alignTop.setSelected(mDateObject.getVerticalAlign() == TextVerticalAlign.TOP);

            this.alignVerticalCenter.setSelected(mDateObject.getVerticalAlign() == TextVerticalAlign.CENTER);

            this.alignBottom.setSelected(mDateObject.getVerticalAlign() == TextVerticalAlign.BOTTOM);

            this.fontVerticalSwh.setChecked(mDateObject.isVertical());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; every id here belongs to a control wired in
        // initView.
        int i = view.getId();
        switch (i){
            //font size
            case R.id.font_size_up: {
                setFontSize(true);
                break;
            }
            case R.id.font_size_down: {
                setFontSize(false);
                break;
            }
            //font style
            case R.id.font_bold: {
                setFontStyle(fontBold, R.id.font_bold);
                break;
            }

            case R.id.font_italic: {
                setFontStyle(fontItalic,R.id.font_italic);
                break;
            }

            case R.id.font_under: {
                setFontStyle(fontUnder,R.id.font_under);
                break;
            }

            case R.id.font_reversed: {
                setFontStyle(fontReversed,R.id.font_reversed);
                break;
            }
            case R.id.color_red :
            // Both color buttons share one handler that branches on the id again.
            case R.id.color_black: {
                setFontSettingColor(i);
                break;
            }
            //horizontal
            case R.id.align_left:
            case R.id.align_horizontal_center:
            case R.id.align_right:
            case R.id.align_justify:{
                setHorizontalAlign(i);
                break;
            }
            //vertical
            case R.id.align_top:
            case R.id.align_vertical_center:
            case R.id.align_bottom:{
                setVerticalAlign(i);
                break;
            }
            //font vertical switch
            case R.id.font_vertical_layout: {
                // The row click only flips the switch; the change itself is applied by
                // onCheckedChangeListener.
                boolean isChecked = fontVerticalSwh.isChecked();
                fontVerticalSwh.setChecked(!isChecked);
                break;
            }
        }
    }

    private void setFontSettingColor(int i) {
        // Any color tap, black included, switches the label to the red/black color set and to
        // print-color display mode before the object color is changed.
        mLabelView.mLbx.setPrintColorId(PrintColorSet.RedBlack);
        mLabelView.mLbx.setShowMode(LbxShowMode.PrintColor);
        switch (i) {
            // Red clears reversal on the object and in the saved parameters; the color itself is
            // not written to the parameters.
            case R.id.color_red: {
                if (isTextObject) {
                    mTextObject.setObjectColor(LbxObject.Color.RED);
                    // Black/white reversal mode is not possible in red
                    mTextObject.setBlackWhiteReversal(false);
                    textParameter.setBlackWhiteReversal(false);
                } else {
                    mDateObject.setObjectColor(LbxObject.Color.RED);
                    // Black/white reversal mode is not possible in red
                    mDateObject.setBlackWhiteReversal(false);
                    datetimeTextParameter.setBlackWhiteReversal(false);
                }
                this.colorRed.setSelected(true);
                this.colorBlack.setSelected(false);
                // Black/white reversal mode is not possible in red
                setFontReversedButton(false, false);
                break;
            }
            // Black re-enables the reversed button and keeps its current selection, which is off
            // after a switch from red because the red branch cleared it.
            case R.id.color_black: {
                if (isTextObject) {
                    mTextObject.setObjectColor(LbxObject.Color.BLACK);
                } else {
                    mDateObject.setObjectColor(LbxObject.Color.BLACK);
                }
                this.colorRed.setSelected(false);
                this.colorBlack.setSelected(true);
                // Black/white reversal mode is possible in black
                setFontReversedButton(true, fontReversed.isSelected());
                break;
            }
        }

        // postInvalidate asks the label view to redraw with the new color.
        mLabelView.postInvalidate();
    }

    /**
     * Selects the tapped horizontal alignment button, clears the other three, and sets the
     * matching alignment on the selected object.
     */
    private void setHorizontalAlign(int i) {
        switch (i) {
            case R.id.align_left: {
                this.alignLeft.setSelected(true);
                this.alignHorizontalCenter.setSelected(false);
                this.alignRight.setSelected(false);
                this.alignJustify.setSelected(false);

                if (isTextObject) {
                    mTextObject.setHorizontalAlign(TextHorizontalAlign.LEFT);
                }
                else {
                    mDateObject.setHorizontalAlign(TextHorizontalAlign.LEFT);
                }

                break;
            }
            case R.id.align_horizontal_center: {
                this.alignLeft.setSelected(false);
                this.alignHorizontalCenter.setSelected(true);
                this.alignRight.setSelected(false);
                this.alignJustify.setSelected(false);

                if (isTextObject) {
                    mTextObject.setHorizontalAlign(TextHorizontalAlign.CENTER);
                }
                else {
                    mDateObject.setHorizontalAlign(TextHorizontalAlign.CENTER);
                }

                break;
            }
            case R.id.align_right: {
                this.alignLeft.setSelected(false);
                this.alignHorizontalCenter.setSelected(false);
                this.alignRight.setSelected(true);
                this.alignJustify.setSelected(false);

                if (isTextObject) {
                    mTextObject.setHorizontalAlign(TextHorizontalAlign.RIGHT);
                }
                else {
                    mDateObject.setHorizontalAlign(TextHorizontalAlign.RIGHT);
                }

                break;
            }
            // Only a text object is changed here; for date objects the justify button is disabled
            // in initData, so this case is reached only for text.
            case R.id.align_justify: {
                this.alignLeft.setSelected(false);
                this.alignHorizontalCenter.setSelected(false);
                this.alignRight.setSelected(false);
                this.alignJustify.setSelected(true);

                if (isTextObject) {
                    mTextObject.setHorizontalAlign(TextHorizontalAlign.EQUAL);
                }
                break;
            }
            default:
                break;
        }

        // The saved parameters copy the alignment back from the object after the switch, so they
        // always hold what the object now has.
        if (isTextObject) {
            // Save text style
            textParameter.setHorizontalAlign(mTextObject.getHorizontalAlign());
        }
        else {
            // Save text style
            datetimeTextParameter.setHorizontalAlign(mDateObject.getHorizontalAlign());
        }

        mLabelView.postInvalidate();
    }

    /**
     * Same pattern as setHorizontalAlign for the three vertical positions; ids other than these
     * three leave the buttons and the object unchanged.
     */
    private void setVerticalAlign(int i) {
        switch (i){
            case R.id.align_top:
                this.alignTop.setSelected(true);
                this.alignVerticalCenter.setSelected(false);
                this.alignBottom.setSelected(false);

                if (isTextObject) {
                    mTextObject.setVerticalAlign(TextVerticalAlign.TOP);
                }
                else {
                    mDateObject.setVerticalAlign(TextVerticalAlign.TOP);
                }

                break;
            case R.id.align_vertical_center:
                this.alignTop.setSelected(false);
                this.alignVerticalCenter.setSelected(true);
                this.alignBottom.setSelected(false);

                if (isTextObject) {
                    mTextObject.setVerticalAlign(TextVerticalAlign.CENTER);
                }
                else {
                    mDateObject.setVerticalAlign(TextVerticalAlign.CENTER);
                }

                break;
            case R.id.align_bottom:
                this.alignTop.setSelected(false);
                this.alignVerticalCenter.setSelected(false);
                this.alignBottom.setSelected(true);

                if (isTextObject) {
                    mTextObject.setVerticalAlign(TextVerticalAlign.BOTTOM);
                }
                else {
                    mDateObject.setVerticalAlign(TextVerticalAlign.BOTTOM);
                }

                break;
        }

        // As with horizontal alignment, the saved value is read back from the object rather than
        // from the tapped id.
        if (isTextObject) {
            // Save text style
            textParameter.setVerticalAlign(mTextObject.getVerticalAlign());
        }
        else {
            // Save text style
            datetimeTextParameter.setVerticalAlign(mDateObject.getVerticalAlign());
        }

        mLabelView.postInvalidate();
    }

    /**
     * Toggles one style button; status is the state before the tap, so !status is the new value.
     * For example, tapping an unselected bold button gives status false, selects the icon and sets
     * bold to true on the object and in the parameters.
     */
    private void setFontStyle(ImageView icon, int i) {
        boolean status = icon.isSelected();

        icon.setSelected(!status);
        switch (i) {
            case R.id.font_bold:
                if (isTextObject) {
                    mTextObject.setBold(!status);
                    textParameter.setBold(!status);
                }
                else {
                    mDateObject.setBold(!status);
                    datetimeTextParameter.setBold(!status);
                }
                break;
            case R.id.font_italic:
                if (isTextObject) {
                    mTextObject.setItalic(!status);
                    textParameter.setItalic(!status);
                }
                else {
                    mDateObject.setItalic(!status);
                    datetimeTextParameter.setItalic(!status);
                }
                break;
            // A selected underline button (status true) switches to None, an unselected one to
            // Line, and reversal is cleared in both cases because the two cannot be combined.
            case R.id.font_under:
                if (isTextObject) {
                    mTextObject.setUnderLineType(status ? UnderLineType.None : UnderLineType.Line);
                    textParameter.setUnderLineType(status ? UnderLineType.None : UnderLineType.Line);

                    // Black/white reversal mode is not possible with underline
                    mTextObject.setBlackWhiteReversal(false);
                    textParameter.setBlackWhiteReversal(false);
                    fontReversed.setSelected(false);
                }
                // else -> does nothing for Datetime objects because underline mode is not supported
                break;
            // Reversal toggles from the object's own flag rather than from the icon state, and the
            // parameters copy the result; underline is cleared whether reversal was turned on or
            // off.
            case R.id.font_reversed:
                if (isTextObject) {
                    mTextObject.setBlackWhiteReversal(!mTextObject.getBlackWhiteReversal());
                    textParameter.setBlackWhiteReversal(mTextObject.getBlackWhiteReversal());

                    // Underline mode is not possible with black/white reversal
                    mTextObject.setUnderLineType(UnderLineType.None);
                    textParameter.setUnderLineType(UnderLineType.None);
                    fontUnder.setSelected(false);
                }
                else {
                    mDateObject.setBlackWhiteReversal(!mDateObject.getBlackWhiteReversal());
                    datetimeTextParameter.setBlackWhiteReversal(mDateObject.getBlackWhiteReversal());

                    // Can't set underline mode on Datetime objects, so no need to reset the underline mode
                }

                break;
        }
        // Redraws the label so the changed style is visible at once.
        mLabelView.postInvalidate();
    }

    /**
     * Reads the current size from the selected object, steps it by one point and clamps it, writes
     * it back, and refreshes the display; the size is not stored in the saved parameters.
     */
    private void setFontSize(boolean up) {
        int fontSize = 0;
        if (isTextObject) {
            fontSize = mTextObject.getFontSize();
        }
        else {
            fontSize = mDateObject.getFontSize();
        }

        // Worked cases: up from 999 stays 999, up from 3 jumps to 5, up from 12 gives 13; down
        // from 6 gives 5, while down from 5 or from 3 gives 5.
        if (up) {
            if (fontSize >= FONT_SIZE_MAX) {
                fontSize = FONT_SIZE_MAX;
            } else if (fontSize >= FONT_SIZE_MIN) {
                fontSize += 1;
            } else {
                fontSize = FONT_SIZE_MIN;
            }
        } else {
            if (fontSize > FONT_SIZE_MIN) {
                fontSize -= 1;
            }
            else {
                fontSize = FONT_SIZE_MIN;
            }
        }


        if (isTextObject) {
            mTextObject.setFontSize(fontSize);
        }
        else {
            mDateObject.setFontSize(fontSize);
        }

        this.fontSizeTxt.setText(String.valueOf(fontSize) + FONT_UNIT);
        mLabelView.postInvalidate();
    }

    /**
     * Cancels any running repeat first, so only one timer steps the size at a time.
     */
    private void setLongPressFont(final boolean isUp){
        setFontSizeTimerCancel();
        mFontSizeTimer = new Timer();
        // The task runs on the Timer's own thread, so it posts setFontSize to the UI thread, which
        // is where views may be touched.
        mFontSizeTimerTask = new TimerTask() {
            public void run() {
                // Once the fragment has no activity, the repeat stops itself instead of posting
                // further steps.
                if(getActivity() == null) {
                    setFontSizeTimerCancel();
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        setFontSize(isUp);
                    }
                });
            }
        };
        // A delay of 0 gives the first step at once, then one step every FONT_SIZE_PERIOD
        // milliseconds until cancelled.
        mFontSizeTimer.schedule(mFontSizeTimerTask, 0, FONT_SIZE_PERIOD);
    }

    /**
     * Stops and drops both the timer and its task; when nothing is running it does nothing, so
     * ACTION_UP can call it on every release.
     */
    private void setFontSizeTimerCancel(){
        if(mFontSizeTimer != null){
            mFontSizeTimer.cancel();
            mFontSizeTimer = null;
        }
        if(mFontSizeTimerTask != null) {
            mFontSizeTimerTask.cancel();
            mFontSizeTimerTask = null;
        }
    }

    /**
     * Shared by both size buttons; it stops the long-press repeat when the finger lifts.
     */
    private View.OnTouchListener onTouchListenerCopiesUp = new View.OnTouchListener() {
        //release set the change of the count is canceled
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewParent vp = v.getParent();
            // Stops the parent views from taking over the gesture while a size button is being
            // held.
            vp.requestDisallowInterceptTouchEvent(true);

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setFontSizeTimerCancel();
                    break;
            }
            // Returning false leaves the event to the view's normal handling, so the click and
            // long-click listeners still fire.
            return false;
        }
    };

    /**
     * Applies the vertical-writing switch to the selected object and redraws; the setting is not
     * written to the saved parameters.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isTextObject) {
                mTextObject.setVertical(isChecked);
            }
            else {
                mDateObject.setVertical(isChecked);
            }

            mLabelView.postInvalidate();
        }
    };

    /**
     * Builds the long-click listener for the up or down size button; isUp fixes the direction of
     * the repeat.
     */
    private View.OnLongClickListener createOnLongClickFontSizeListener(final boolean isUp){
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setLongPressFont(isUp);
                // Returning true consumes the long click, so no extra single step follows from
                // onClick when the finger lifts.
                return true;
            }
        };
    }

    /**
     * Sets the enabled state, selection and alpha of the reversed button together, so a disabled
     * button is always shown dimmed.
     */
    private void setFontReversedButton(boolean enabled, boolean selected) {
        fontReversed.setEnabled(enabled);
        fontReversed.setSelected(selected);
        fontReversed.setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    /**
     * Writes the saved style for the object kind being edited, using the same true/false flag as
     * the load in onCreate.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Save text style
        if (isTextObject) {
            FileUtility.saveTextParameterEncodeData(getContext(), textParameter, true);
        }
        else {
            FileUtility.saveTextParameterEncodeData(getContext(), datetimeTextParameter, false);
        }
    }

    /**
     * Empty override of the BaseFragment hook; all setup happens in onCreate and onCreateView.
     */
    @Override
    protected void onCreateViewAfterAutoWire(Bundle savedInstanceState) {
    }
}
