/*
 * Renders the status rows that stand in for printers: Wi-Fi off, Bluetooth off, not detected and
 * not connected. It is the factory's fallback, so every row type without its own holder comes
 * here, and bindView chooses text, color and click behavior from the item's type. The
 * not-connected case also reads FindPrinterFragment's search-progress flags and the item's port,
 * so its text depends on whether a search on that port is running at bind time. Two text views
 * share one layout, and a second pass decides which one is visible.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.NoPrinterItem;
import com.obvovan.ptouch.iprintandlabel.printerconnect.FindPrinterFragment;
import com.obvovan.ptouch.sdk.PrinterInfo;

class NoPrinterViewHolder extends BaseViewHolder {

    private TextView valueTextView;
    private Context mContext;

    private TextView valueNotDetectedView;
    private View bottomDividerView;
    private View dividerView;

    /**
     * All four views are looked up once and reused, so each bind must set the visibility of every
     * one of them.
     */
    private NoPrinterViewHolder(Context context, View itemView, OnRecyclerListItemClickListener listener) {
        super(itemView, listener);
        valueTextView = (TextView) itemView.findViewById(R.id.printer_not_connected);
        valueNotDetectedView = (TextView) itemView.findViewById(R.id.printer_not_detected);
        dividerView = itemView.findViewById(R.id.not_connected_top_divider);
        bottomDividerView = itemView.findViewById(R.id.not_connected_bottom_divider);
        mContext = context;
    }

    @Override
    public void bindView(final BasePrinterItem baseItem, BasePrinterItem selectedBaseItem) {
        if (baseItem instanceof NoPrinterItem) {
            final NoPrinterItem noPrinterItem = (NoPrinterItem) baseItem;
            // The Wi-Fi-off row uses the disabled hint color and gets no click listener in this
            // method.
            if (ITEM_RECYCLER_WIFI_OFFLINE == noPrinterItem.getRecyclerItemType()) {
                Preconditions.checkNotNull(valueTextView).setText(R.string.wifi_connect_setting_txt);
                valueTextView.setTextColor(mContext.getResources().getColor(R.color.textColor_disabled_hint, mContext.getTheme()));

            } else if (ITEM_RECYCLER_BLUETOOTH_OFFLINE == noPrinterItem.getRecyclerItemType()) {
                // The Bluetooth-off row uses the normal text color and is tappable; a tap reports
                // ITEM_RECYCLER_BLUETOOTH_OFFLINE and the item.
                Preconditions.checkNotNull(valueTextView).setText(R.string.bluetooth_connect_setting_txt);
                valueTextView.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
                setItemViewClickListener(noPrinterItem);
            } else if (ITEM_RECYCLER_PRINTER_NOT_DETECTED == noPrinterItem.getRecyclerItemType()) {
                // The not-detected message uses its own text view, which the visibility pass below
                // shows in place of valueTextView.
                Preconditions.checkNotNull(valueNotDetectedView).setText(R.string.not_detected);
                valueNotDetectedView.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
                setItemViewClickListener(noPrinterItem);
            } else {
                // Any other type, such as ITEM_RECYCLER_NOT_CONNECTED, lands here. For example,
                // port NET while isShowWifiProgress is true gives empty text, while port NET with
                // that flag false, or a null port, gives the not-connected message.
                PrinterInfo.Port port = noPrinterItem.getPort();
                if (port != null && ((port == PrinterInfo.Port.NET && FindPrinterFragment.isShowWifiProgress)
                        || (port == PrinterInfo.Port.BLUETOOTH && FindPrinterFragment.isShowBluetoothProgress))) {
                    // Still searching on this port: show no status text yet
                    Preconditions.checkNotNull(valueTextView).setText("");

                } else {
                    // Only this branch and the Wi-Fi-off branch set the hint color. The empty-text
                    // branch leaves the color from the previous bind.
                    Preconditions.checkNotNull(valueTextView).setText(R.string.not_connected);
                    valueTextView.setTextColor(mContext.getResources().getColor(R.color.textColor_disabled_hint, mContext.getTheme()));
                }
            }

            // The not-detected row shows its own text view and the divider view and hides
            // valueTextView; every other type does the reverse. The bottom divider is hidden in
            // both branches.
            if (ITEM_RECYCLER_PRINTER_NOT_DETECTED == noPrinterItem.getRecyclerItemType()) {
                Preconditions.checkNotNull(valueNotDetectedView).setVisibility(View.VISIBLE);
                Preconditions.checkNotNull(valueTextView).setVisibility(View.GONE);
                Preconditions.checkNotNull(dividerView).setVisibility(View.VISIBLE);
                Preconditions.checkNotNull(bottomDividerView).setVisibility(View.GONE);
            } else {
                Preconditions.checkNotNull(valueNotDetectedView).setVisibility(View.GONE);
                Preconditions.checkNotNull(valueTextView).setVisibility(View.VISIBLE);
                Preconditions.checkNotNull(dividerView).setVisibility(View.GONE);
                Preconditions.checkNotNull(bottomDividerView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tests the listener for null before calling it. The item's type is read at tap time, so the
     * reported type is the item's current type.
     */
    private void setItemViewClickListener(final NoPrinterItem noPrinterItem) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(noPrinterItem.getRecyclerItemType(), noPrinterItem);
                }
            }
        });
    }

    /**
     * Inflates select_printer_not_connected_item without attaching it. The context is kept for the
     * color lookups.
     */
    static NoPrinterViewHolder createViewHolder(Context context, ViewGroup parent, OnRecyclerListItemClickListener listener) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.select_printer_not_connected_item, parent, false);
        return new NoPrinterViewHolder(context, layoutView, listener);
    }
}
