/*
 * Maps a row type code to a new view holder for the printer-selection list. The four printer-type
 * codes and the named non-printer codes each get a specific holder, and any other code gets a
 * NoPrinterViewHolder. Several codes share a holder class: the three title types all produce
 * ModelTypeTitleViewHandler, and the two GPS codes produce GpsEnableViewHolder with different
 * interface descriptions.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import com.obvovan.ptouch.iprintandlabel.device.GpsPermissionRequiredPrinterInterface;

public class PrinterViewHolderFactory {

    /**
     * The listener is passed to every holder that reports taps; the title and private-space
     * holders are built without it. For example, type 114 gives a GpsEnableViewHolder built with
     * the Bluetooth interface, while 103, 104, 105 and 108 all fall through to the last line.
     */
    public static BaseViewHolder createPrinterViewHolder(Context context, ViewGroup parent, int type,
                                                         BaseViewHolder.OnRecyclerListItemClickListener listener) {
        // 1: Wi-Fi, 2: Wireless Direct, 3: Bluetooth, 4: USB printer items
        if (1 == type) {
            return WifiPrinterViewHolder.createViewHolder(context, parent, listener);
        } else if (2 == type) {
            return WiDiPrinterViewHolder.createViewHolder(context, parent, listener);
        } else if (3 == type) {
            return BluetoothPrinterViewHolder.createViewHolder(context, parent, listener);
        } else if (4 == type) {
            return UsbPrinterViewHolder.createViewHolder(context, parent, listener);
        } else if (BaseViewHolder.ITEM_RECYCLER_WIFI_TITLE_VIEW == type) {
            return ModelTypeTitleViewHandler.createViewHolder(context, parent);
        } else if (BaseViewHolder.ITEM_RECYCLER_BLUETOOTH_TITLE_VIEW == type) {
            return ModelTypeTitleViewHandler.createViewHolder(context, parent);
        } else if (BaseViewHolder.ITEM_RECYCLER_MANUAL_VIEW == type) {
            return ManualPrinterViewHolder.createViewHolder(context, parent, listener);
        } else if (BaseViewHolder.ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_WIRELESS_DIRECT == type) {
            return GpsEnableViewHolder.createViewHolder(context, parent, listener, GpsPermissionRequiredPrinterInterface.WIRELESS_DIRECT);
        } else if (BaseViewHolder.ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_BLUETOOTH == type) {
            return GpsEnableViewHolder.createViewHolder(context, parent, listener, GpsPermissionRequiredPrinterInterface.BLUETOOTH);
        } else if (BaseViewHolder.ITEM_RECYCLER_USB_TITLE_VIEW == type) {
            return ModelTypeTitleViewHandler.createViewHolder(context, parent);
        } else if (BaseViewHolder.ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW == type) {
            return ShowAllInterfaceViewHolder.createViewHolder(context, parent, listener);
        } else if (BaseViewHolder.ITEM_RECYCLER_BLUETOOTH_PRIVATE_VIEW == type) {
            return BluetoothPrinterPrivateViewHolder.createViewHolder(context, parent);
        }
        // Fallback for every code not matched above, including the not-connected, offline and
        // not-detected types, which NoPrinterViewHolder tells apart by reading each item's type.
        return NoPrinterViewHolder.createViewHolder(context, parent, listener);
    }
}
