package com.obvovan.ptouch.iprintandlabel.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.ModifiableTextPropertyInterface;
import com.obvovan.ptouch.lbxwrapper.TextControl;

/**
 * Arrange tab of the font setting dialog: how the text of the selected text or date/time object sits in its frame
 * (TextControl). Fit width: the text is fitted into the frame (FIXEDFRAME); fit width and height: stretched to fill
 * it (FREE); wrap: lines break at the frame's width and the frame grows (LONGTEXT), or with fit height the wrapped
 * text is fitted into the frame (LONGTEXTFIXED). All off: the frame follows the text (AUTOLEN). Fit width and wrap
 * exclude each other; fit height goes with one of them.
 */
public class FontArrangeTabFragment extends BaseFragment implements View.OnClickListener {

    private LabelView mLabelView;
    private ModifiableTextPropertyInterface mTextObject;

    private AbateSwitch adjustWidthSwitch;
    private AbateSwitch adjustHeightSwitch;
    private AbateSwitch wrapSwitch;
    private View adjustHeightLayout;

    public static FontArrangeTabFragment getInstanceFragment(String fragmentName){
        FontArrangeTabFragment fontArrangeTabFragment = new FontArrangeTabFragment();
        fontArrangeTabFragment.setFragmentName(fragmentName);
        return fontArrangeTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mLabelView = (LabelView) Preconditions.checkNotNull(((EditLabelActivity) getActivity()).getLabelView());
            LbxObject selectedObject = mLabelView.getSelectedObj();
            if (selectedObject instanceof ModifiableTextPropertyInterface) {
                mTextObject = (ModifiableTextPropertyInterface) selectedObject;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.font_tab_arrange, container, false);
        if (mTextObject == null) {
            return v;
        }

        adjustWidthSwitch = (AbateSwitch) v.findViewById(R.id.adjust_width_switch);
        adjustHeightSwitch = (AbateSwitch) v.findViewById(R.id.adjust_height_switch);
        wrapSwitch = (AbateSwitch) v.findViewById(R.id.warp_switch);
        adjustHeightLayout = v.findViewById(R.id.adjust_height_lay);

        v.findViewById(R.id.adjust_width_lay).setOnClickListener(this);
        adjustHeightLayout.setOnClickListener(this);
        v.findViewById(R.id.wrap_lay).setOnClickListener(this);

        TextControl control = mTextObject.getControl();
        adjustWidthSwitch.setChecked(control == TextControl.FIXEDFRAME || control == TextControl.FREE);
        adjustHeightSwitch.setChecked(control == TextControl.FREE || control == TextControl.LONGTEXTFIXED);
        wrapSwitch.setChecked(control == TextControl.LONGTEXT || control == TextControl.LONGTEXTFIXED);
        adjustHeightLayout.setEnabled(adjustWidthSwitch.isChecked() || wrapSwitch.isChecked());
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adjust_width_lay:
                adjustWidthSwitch.setChecked(!adjustWidthSwitch.isChecked());
                if (adjustWidthSwitch.isChecked()) {
                    wrapSwitch.setChecked(false);
                }
                break;
            case R.id.adjust_height_lay:
                adjustHeightSwitch.setChecked(!adjustHeightSwitch.isChecked());
                break;
            case R.id.wrap_lay:
                wrapSwitch.setChecked(!wrapSwitch.isChecked());
                if (wrapSwitch.isChecked()) {
                    adjustWidthSwitch.setChecked(false);
                }
                break;
        }
        boolean heightPossible = adjustWidthSwitch.isChecked() || wrapSwitch.isChecked();
        adjustHeightLayout.setEnabled(heightPossible);
        if (!heightPossible) {
            adjustHeightSwitch.setChecked(false);
        }

        if (wrapSwitch.isChecked()) {
            mTextObject.setControl(adjustHeightSwitch.isChecked() ? TextControl.LONGTEXTFIXED : TextControl.LONGTEXT);
        } else if (adjustWidthSwitch.isChecked()) {
            mTextObject.setControl(adjustHeightSwitch.isChecked() ? TextControl.FREE : TextControl.FIXEDFRAME);
        } else {
            mTextObject.setControl(TextControl.AUTOLEN);
        }
        mLabelView.postInvalidate();
    }

    @Override
    protected void onCreateViewAfterAutoWire(Bundle savedInstanceState) {
    }
}
