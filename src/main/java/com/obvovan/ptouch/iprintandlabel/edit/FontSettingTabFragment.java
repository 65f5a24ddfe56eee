package com.obvovan.ptouch.iprintandlabel.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.PreferencesKey;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.ModifiableFontPropertyInterface;
import com.obvovan.ptouch.lbxwrapper.Text;

/**
 * Font tab of the font setting dialog: the text fonts of the label engine. The font chosen is set on the
 * selected text or date/time object and remembered for the next text (or date/time).
 */
public class FontSettingTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private LabelView mLabelView;
    private ModifiableFontPropertyInterface mFontObject;
    private boolean isTextObject = true;
    private ArrayAdapter<String> mFontAdapter;

    public static FontSettingTabFragment getInstanceFragment(String fragmentName){
        FontSettingTabFragment fontSettingTabFragment = new FontSettingTabFragment();
        fontSettingTabFragment.setFragmentName(fragmentName);
        return fontSettingTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mLabelView = (LabelView) Preconditions.checkNotNull(((EditLabelActivity) getActivity()).getLabelView());
            LbxObject selectedObject = mLabelView.getSelectedObj();
            if (selectedObject instanceof ModifiableFontPropertyInterface) {
                mFontObject = (ModifiableFontPropertyInterface) selectedObject;
                isTextObject = selectedObject instanceof Text;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.font_tab_font, container, false);
        if (mLabelView == null) {
            return v;
        }

        mFontAdapter = new ArrayAdapter<String>(getContext(), R.layout.font_tab_font_item,
                R.id.font_setting_item_font, mLabelView.mLbx.getTextFontList()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                boolean selected = getItem(position).equals(mFontObject.getFontName());
                item.findViewById(R.id.font_setting_item_select).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                ((TextView) item.findViewById(R.id.font_setting_item_font)).setSelected(selected);
                return item;
            }
        };
        ListView fontList = (ListView) v.findViewById(R.id.setting_font_list);
        fontList.setAdapter(mFontAdapter);
        fontList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String fontName = mFontAdapter.getItem(position);
        mFontObject.setFontName(fontName);

        // Save the font for the next object
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                .putString(isTextObject ? PreferencesKey.TEXT_FONT_NAME_KEY : PreferencesKey.DATETIME_FONT_NAME_KEY,
                        fontName)
                .apply();

        mFontAdapter.notifyDataSetChanged();
        mLabelView.postInvalidate();
    }

    @Override
    protected void onCreateViewAfterAutoWire(Bundle savedInstanceState) {
    }
}
