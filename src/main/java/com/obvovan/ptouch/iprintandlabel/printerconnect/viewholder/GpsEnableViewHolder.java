/*
 * Shows a row asking the user to turn on location for one connection interface. The description
 * text comes from the GpsPermissionRequiredPrinterInterface passed at creation, and the button
 * reports the row's type to the listener. The factory builds the holder with either the wireless
 * direct or the Bluetooth interface, so the description is fixed when the holder is built and
 * bindView only wires the button.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.GpsPermissionRequiredPrinterInterface;
import com.obvovan.ptouch.iprintandlabel.device.NoPrinterItem;

public class GpsEnableViewHolder extends BaseViewHolder {

    private Button mEnable;

    /**
     * The description is set once here, not in bindView, so a holder keeps the text of the
     * interface it was created for.
     */
    public GpsEnableViewHolder(View itemView, OnRecyclerListItemClickListener listener, GpsPermissionRequiredPrinterInterface printerInterface) {
        super(itemView, listener);
        mEnable = (Button) itemView.findViewById(R.id.gps_selected_item_button);

        TextView textView = (TextView) itemView.findViewById(R.id.gps_selected_item_description);
        textView.setText(printerInterface.getDescription());
    }

    static GpsEnableViewHolder createViewHolder(Context context, ViewGroup parent, OnRecyclerListItemClickListener listener, GpsPermissionRequiredPrinterInterface printerInterface) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.select_printer_gps_enable_recycler_item, parent, false);
        return new GpsEnableViewHolder(layoutView, listener, printerInterface);
    }

    @Override
    public void bindView(final BasePrinterItem baseItem, BasePrinterItem selectedBaseItem) {
        if (baseItem instanceof NoPrinterItem) {
            final NoPrinterItem gpsItem = (NoPrinterItem) baseItem;
            final int type = gpsItem.getRecyclerItemType();
            // Only the two GPS-enable types wire the button; any other NoPrinterItem type leaves
            // an earlier listener in place.
            if (ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_WIRELESS_DIRECT == type || ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_BLUETOOTH == type) {
                mEnable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the item's own type, 112 or 114, rather than a fixed code, so one
                        // click handler serves both interfaces.
                        Preconditions.checkNotNull(itemClickListener).onItemClicked(type, gpsItem);
                    }
                });
            }
        }
    }

}
