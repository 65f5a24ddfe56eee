/*
 * Defines the common base for the rows of the printer-selection list: the numeric row-type codes
 * for rows that are not printers, the click callback that rows report to, and the bindView
 * contract that each row class fills in. PrinterViewHolderFactory maps a type code to a concrete
 * subclass. bindView then receives the row's item and the currently selected item.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public static final int ITEM_RECYCLER_WIFI_TITLE_VIEW = 101;
    public static final int ITEM_RECYCLER_BLUETOOTH_TITLE_VIEW = 106;
    public static final int ITEM_RECYCLER_USB_TITLE_VIEW = 107;
    public static final int ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_WIRELESS_DIRECT = 112;
    public static final int ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_BLUETOOTH = 114;
    public static final int ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW = 113;
    public static final int ITEM_RECYCLER_BLUETOOTH_PRIVATE_VIEW = 109;
    public static final int ITEM_RECYCLER_PRINTER_NOT_DETECTED = 108;
    public static final int ITEM_RECYCLER_MANUAL_VIEW = 102;
    public static final int ITEM_RECYCLER_NOT_CONNECTED = 103;
    public static final int ITEM_RECYCLER_WIFI_OFFLINE = 104;
    public static final int ITEM_RECYCLER_BLUETOOTH_OFFLINE = 105;

    /**
     * A fixed, read-only list of five row types: the Wi-Fi, Bluetooth and USB titles, the
     * show-all-interfaces row and the not-detected row. The unmodifiable wrapper makes add or set
     * throw UnsupportedOperationException.
     */
    public static List<Integer> firstItemList;

    /**
     * Stays null when the one-argument constructor is used, as the title and private-space rows
     * do.
     */
    protected OnRecyclerListItemClickListener itemClickListener;

    static {
        firstItemList = Collections
                .unmodifiableList(Arrays.asList(ITEM_RECYCLER_WIFI_TITLE_VIEW, ITEM_RECYCLER_BLUETOOTH_TITLE_VIEW, ITEM_RECYCLER_USB_TITLE_VIEW, ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW, ITEM_RECYCLER_PRINTER_NOT_DETECTED));
    }

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(View itemView, OnRecyclerListItemClickListener listener) {
        super(itemView);
        itemClickListener = listener;
    }

    /**
     * Subclasses check the item's class and type themselves and do nothing for items they do not
     * handle. The only subclass that reads the selected item tests it with instanceof, so a null
     * or other-class value counts as no selection.
     */
    public abstract void bindView(BasePrinterItem printerItem, BasePrinterItem selectedPrinterItem);

    public interface OnRecyclerListItemClickListener {
        /**
         * Called when the item is clicked
         *
         * @param type        Clicked item's type
         * @param printerItem Clicked item's printer item
         */
        void onItemClicked(int type, BasePrinterItem printerItem);
    }

}
