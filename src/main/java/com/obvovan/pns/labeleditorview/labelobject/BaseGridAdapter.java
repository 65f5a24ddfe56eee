package com.obvovan.pns.labeleditorview.labelobject;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovan.pns.labeleditorview.R;
import com.obvovan.ptouch.lbxwrapper.Symbol;

import java.util.List;

/**
 * The grid of one symbol sub-category: each item is a {@link SymbolObject}, drawn by the label engine. The symbol
 * given by otfId (its code in the font file) and otfName (its font file) is the one being changed and shows as
 * chosen.
 */
public class BaseGridAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<Object> mSymbols;
    private final int mOtfId;
    private final String mOtfName;

    public BaseGridAdapter(Activity activity, List<Object> symbols, String type, int otfId, String otfName) {
        mActivity = activity;
        mSymbols = symbols;
        mOtfId = otfId;
        mOtfName = otfName;
    }

    @Override
    public int getCount() {
        return mSymbols == null ? 0 : mSymbols.size();
    }

    @Override
    public Object getItem(int i) {
        return mSymbols.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.symbol_base, parent, false);
        }
        TextView symbolView = convertView.findViewById(R.id.tv_symbol);
        SymbolObject symbol = (SymbolObject) getItem(position);
        String fontName = SymbolUtility.SYMBOL_FILETONAME.get(symbol.getLocation());
        int index = Symbol.Companion.indexFromCode(fontName, SymbolUtility.fileIdToSymbolCode(symbol.getId()));
        int width = mActivity.getResources().getDimensionPixelSize(R.dimen.symbol_view_width);
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.symbol_view_height);
        Bitmap image = ((SymbolInputActivity) mActivity).getLbx().getSymbolImage(new Rect(0, 0, width, height),
                mActivity.getResources().getDisplayMetrics().densityDpi, fontName, index);
        symbolView.setBackground(image == null ? null : new BitmapDrawable(mActivity.getResources(), image));
        symbolView.setContentDescription(fontName + " " + SymbolUtility.fileIdToSymbolCode(symbol.getId()));
        convertView.setActivated(symbol.getId() == mOtfId && symbol.getLocation().equals(mOtfName));
        return convertView;
    }
}
