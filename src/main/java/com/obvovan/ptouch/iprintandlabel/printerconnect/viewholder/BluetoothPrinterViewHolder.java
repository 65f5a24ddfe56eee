/*
 * Renders one discovered Bluetooth printer row: the friendly name, a model icon looked up from the
 * printer name, and a check mark plus accent text color when this printer equals the selected one.
 * Views are looked up once in the constructor and reused on every bind, so each bind sets the
 * selection state explicitly. A tap reports the Bluetooth printer item type and the bound item to
 * the shared listener.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.PrinterIcon;

public class BluetoothPrinterViewHolder extends BaseViewHolder {

    private ImageView printerSelectedImage;

    private TextView printerNameTextView;

    private ImageView printerIconImage;

    /**
     * Used only to resolve themed text colors when the selection state changes.
     */
    private Context mContext;

    public BluetoothPrinterViewHolder(Context context, View itemView, OnRecyclerListItemClickListener listener) {
        super(itemView, listener);
        mContext = context;
        initItemLayout(itemView);

    }

    /**
     * Starts the check mark and icon hidden; they become visible only when a bind finds the row
     * selected or resolves an icon.
     */
    private void initItemLayout(View itemView) {
        printerSelectedImage = (ImageView) itemView.findViewById(R.id.printer_select_img);
        printerNameTextView = (TextView) itemView.findViewById(R.id.option_printer_name);
        printerIconImage = (ImageView) itemView.findViewById(R.id.default_printer_thumb_image);
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(View.INVISIBLE);
        Preconditions.checkNotNull(printerIconImage).setVisibility(View.INVISIBLE);
    }

    /**
     * If PrinterIcon.getBlackIcon throws IllegalArgumentException, it is caught before the
     * visibility line runs. The icon then keeps whatever visibility it had, which is INVISIBLE on
     * a fresh row.
     */
    private void setPrinterIconImage(String printerName) {
        try {
            Preconditions.checkNotNull(printerIconImage).setImageResource(PrinterIcon.getBlackIcon(printerName));
            Preconditions.checkNotNull(printerIconImage).setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException e) {

        }
    }

    private void setPrinterName(String printerName) {
        Preconditions.checkNotNull(printerNameTextView).setText(printerName);
    }

    /**
     * The accent color marks the selected printer. The primary color restores the normal look when
     * a reused row is bound to an unselected printer.
     */
    private void setPrinterNameSelectedColor(boolean isSelected) {
        if (isSelected) {
            Preconditions.checkNotNull(printerNameTextView).setTextColor(mContext.getResources().getColor(R.color.textColorAccent, mContext.getTheme()));
        } else {
            Preconditions.checkNotNull(printerNameTextView).setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
        }
    }

    private void setPrinterSelectedImageVisible(int visible) {
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(visible);
    }

    @Override
    public void bindView(final BasePrinterItem baseItem, BasePrinterItem selectedBaseItem) {
        // Items of any other class are ignored, which leaves the row's views as they were.
        if (baseItem instanceof BluetoothPrinterItem) {
            final BluetoothPrinterItem printerItem = (BluetoothPrinterItem) baseItem;
            // Selection is decided by equals. If the selected item is null or not a Bluetooth
            // printer, for example when a Wi-Fi printer is selected, this row shows as unselected.
            if (selectedBaseItem instanceof BluetoothPrinterItem) {
                setPrinterSelectedImageVisible(printerItem.equals(selectedBaseItem) ? View.VISIBLE : View.INVISIBLE);
                setPrinterNameSelectedColor(printerItem.equals(selectedBaseItem));
            } else {
                setPrinterSelectedImageVisible(View.INVISIBLE);
                setPrinterNameSelectedColor(false);
            }
            setPrinterName(printerItem.getFriendlyName());
            // The icon comes from getPrinterName while the label uses getFriendlyName, so the two
            // values can differ.
            setPrinterIconImage(printerItem.getPrinterName());
            // Replaces the listener from any earlier bind. The click captures this bind's
            // baseItem, so a tap reports the item from the latest Bluetooth bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preconditions.checkNotNull(itemClickListener).onItemClicked(BasePrinterItem.ITEM_TYPE_BLUETOOTH_PRINTER, baseItem);
                }
            });
        }
    }

    /**
     * Inflates select_printer_recycler_item with attachToRoot false, since RecyclerView adds the
     * row to its parent itself.
     */
    static BluetoothPrinterViewHolder createViewHolder(Context context, ViewGroup parent, OnRecyclerListItemClickListener listener) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.select_printer_recycler_item, parent, false);
        return new BluetoothPrinterViewHolder(context, layoutView, listener);
    }
}
