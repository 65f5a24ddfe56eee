/*
 * Supplies country names to a spinner, using one layout for the closed spinner and another for its
 * dropdown rows. The list starts as null and is provided later through setData; until then every
 * method acts as if there are no rows. Both view methods reuse a recycled view when given one and
 * only inflate a layout when none is passed in.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;

import java.util.ArrayList;

class SelectCountrySpinner extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mDataList;

    SelectCountrySpinner(Context context) {
        mContext = context;
        // No data until setData; getCount returns 0 meanwhile.
        mDataList = null;
    }

    /**
     * Only replaces the list reference; nothing here notifies observers of the change.
     */
    public void setData(ArrayList<String> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows the selected country in the selected_text_id view of its own
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.buylabel_select_country_spinner_item, null);
        }

        // With no data the inflated or recycled view is returned with its text left as it was.
        if (mDataList != null) {
            String country = mDataList.get(position);
            TextView txt = (TextView) convertView.findViewById(R.id.selected_text_id);
            txt.setText(country);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows use a separate layout and write to text_id, not selected_text_id.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.buylabel_spinner_dropdownitem, null);
        }

        if (mDataList != null) {
            String country = mDataList.get(position);
            TextView txt = (TextView) convertView.findViewById(R.id.text_id);
            txt.setText(country);
        }

        return convertView;
    }
}
