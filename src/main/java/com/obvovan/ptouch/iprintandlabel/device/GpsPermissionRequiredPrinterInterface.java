/*
 * Enumerates the two printer-list sections that can show a placeholder row instead of printers.
 * Each constant builds a one-element list holding a NoPrinterItem. That item's text is the
 * localized string from getDescription, and its view type is getViewId. The constant also supplies
 * a fixed insert position for that row.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import android.content.Context;

import com.obvovan.ptouch.iprintandlabel.R;

import java.util.ArrayList;
import java.util.List;

public enum GpsPermissionRequiredPrinterInterface {
    WIRELESS_DIRECT {
        @Override
        public List<BasePrinterItem> createPrinterItems(Context context) {
            List<BasePrinterItem> list = new ArrayList<>();
            // NoPrinterItem returns the given view id from getType, so this item reports 112
            // rather than one of the BasePrinterItem type constants.
            list.add(new NoPrinterItem(context.getString(getDescription()), getViewId()));
            return list;
        }

        @Override
        public int getInsertPosition() { return 102; }

        @Override
        public int getDescription() { return R.string.location_description; }

        @Override
        public int getViewId() { return 112; }
    },
    BLUETOOTH {
        @Override
        public List<BasePrinterItem> createPrinterItems(Context context) {
            List<BasePrinterItem> list = new ArrayList<>();
            list.add(new NoPrinterItem(context.getString(getDescription()), getViewId()));
            return list;
        }

        @Override
        public int getInsertPosition() { return 106; }

        @Override
        public int getDescription() { return R.string.nearby_device_description; }

        @Override
        public int getViewId() { return 114; }
    };

    /**
     * Every constant overrides all four methods; a new constant must do the same or the enum will
     * not compile.
     */
    public abstract List<BasePrinterItem> createPrinterItems(Context context);
    public abstract int getInsertPosition();
    public abstract int getDescription();
    public abstract int getViewId();
}
