/*
 * Supplies the row for the Bluetooth private-space type. It inflates part_private_space and shows
 * it as a fixed view, so bindView has nothing to set and no click listener is attached.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;

public class BluetoothPrinterPrivateViewHolder extends BaseViewHolder {

    protected BluetoothPrinterPrivateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(BasePrinterItem printerItem, BasePrinterItem selectedPrinterItem) {

    }

    /**
     * Reached from the factory for ITEM_RECYCLER_BLUETOOTH_PRIVATE_VIEW. attachToRoot is false
     * because RecyclerView adds the row to its parent itself.
     */
    static BluetoothPrinterPrivateViewHolder createViewHolder(Context context, ViewGroup parent) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.part_private_space, parent, false);
        return new BluetoothPrinterPrivateViewHolder(layoutView);
    }
}
