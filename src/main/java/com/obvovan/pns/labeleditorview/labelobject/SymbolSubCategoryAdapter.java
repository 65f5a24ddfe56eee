/*
 * Shows one row per symbol subcategory, each with a title and a grid of that subcategory's
 * symbols, from lists that SymbolUtility keeps under the given key. Each row's grid gets its own
 * BaseGridAdapter. Tapping a symbol sends its code and name to the optional listener, then
 * finishes the hosting Activity. In right-to-left layouts the title text is set to right-to-left
 * and the grid is mirrored.
 */
package com.obvovan.pns.labeleditorview.labelobject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.labeleditorview.R;

import java.util.ArrayList;
import java.util.List;

public class SymbolSubCategoryAdapter extends BaseAdapter {

    private List<List<Object>> mObjectList = new ArrayList<List<Object>>();
    private List<Integer> mCategory;
    private Context mContext;
    private ViewHolder holder;
    private SymbolInputActivity.SymbolActivityListener mSymbolActivityListener;
    private String mOtfName;
    private int mOtfId;


    /**
     * Both lists come from SymbolUtility maps by the same key. They are read in parallel by
     * position, so the title list must be at least as long as the object list. The context must be
     * an Activity, because getView and the click handler cast it.
     */
    public SymbolSubCategoryAdapter(Context context, String key, int otfId, String otfName, SymbolInputActivity.SymbolActivityListener listener){
        this.mContext = context;
        mObjectList = SymbolUtility.getSymbolObjectList().get(key);
        mCategory = SymbolUtility.getSymbolTitleIds().get(key);
        mOtfId = otfId;
        mOtfName = otfName;
        mSymbolActivityListener = listener;
    }


    @Override
    public int getCount() {
        // The list is null when the key has no entry in SymbolUtility, and the adapter then shows
        // no rows.
        if (mObjectList != null){
            return mObjectList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (mObjectList != null){
            return mObjectList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // The cell is inflated with no parent, so the root's layout attributes are not applied
            // here.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.symbol_subcategory_cell, null);
            holder = new ViewHolder();
            holder.subCategoryName = (TextView) convertView.findViewById(R.id.subcategory_text);
            holder.subCategoryGrid = (GridView) convertView.findViewById(R.id.subcategory_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row titles are string resource ids, so setText resolves them through the context.
        holder.subCategoryName.setText(mCategory.get(position));
        if(mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            holder.subCategoryName.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        // A new grid adapter is built every time a row is bound, including rows reused through
        // convertView, so the grid always shows this position's symbols.
        holder.adapter = new BaseGridAdapter((Activity) mContext, mObjectList.get(position), "SYMBOL", mOtfId, mOtfName);
        holder.subCategoryGrid.setAdapter(holder.adapter);
        // Mirror the grid for right-to-left layouts
        if(mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            holder.subCategoryGrid.setRotationY(180);
        }
        // The grid is always laid out left to right, and the rotation above does the mirroring.
        holder.subCategoryGrid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        holder.subCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When Common.isQuickClick returns true, the tap is dropped: the listener is not
                // called and the Activity does not finish.
                if(Common.isQuickClick()){
                    return;
                }
                // The tapped grid's adapter is found through the ViewHolder tag on the grid's
                // parent view. The shared holder field can't be used here, because later getView
                // calls overwrite it. This relies on the grid's parent being the tagged cell root.
                SymbolObject symbol = (SymbolObject) ((ViewHolder) ((View) adapterView.getParent()).getTag()).adapter.getItem(i);
                // The listener is optional. Without one, the tap only finishes the Activity.
                if (mSymbolActivityListener != null){
                    // Return symbol code and title to the listener
                    mSymbolActivityListener.onSymbolFinished(SymbolUtility.fileIdToSymbolCode(symbol.getId()),SymbolUtility.SYMBOL_FILETONAME.get(symbol.getLocation()));
                }
                ((Activity)mContext).finish();
            }

        });
        return convertView;
    }

    class ViewHolder {
        TextView subCategoryName;
        GridView subCategoryGrid;
        BaseGridAdapter adapter;
    }

}
