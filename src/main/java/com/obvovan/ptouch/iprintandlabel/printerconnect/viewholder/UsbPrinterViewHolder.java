/*
 * Renders one USB printer row in the printer-selection list. createViewHolder inflates the shared
 * select_printer_recycler_item layout, and the private constructor caches the row's check mark,
 * name and icon views, hiding the check mark and icon. bindView compares the row's item with the
 * connected printer to set the check mark and name color, then fills in the name and model icon.
 * Row taps go to the listener held by BaseViewHolder, tagged with the USB item type. If the item
 * is not a UsbPrinterItem, bindView leaves the row unchanged.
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
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.PrinterIcon;

public class UsbPrinterViewHolder extends BaseViewHolder {

    private ImageView printerSelectedImage;
    private TextView printerNameTextView;
    private ImageView printerIconImage;
    /**
     * Used on each bind to resolve the name colors against this context's theme.
     */
    private Context mContext;

    /**
     * The parent is passed only for layout parameters; attachToRoot is false because the list
     * attaches the row itself.
     */
    static UsbPrinterViewHolder createViewHolder(Context context,
                                                 ViewGroup parent,
                                                 OnRecyclerListItemClickListener onRecyclerListItemClickListener) {
        View view = Preconditions.checkNotNull(LayoutInflater.from(context))
                .inflate(R.layout.select_printer_recycler_item, parent, false);
        return new UsbPrinterViewHolder(context, view, onRecyclerListItemClickListener);
    }

    /**
     * @param view view for ViewHolder
     */
    private UsbPrinterViewHolder(Context context, View view, OnRecyclerListItemClickListener onRecyclerListItemClickListener) {
        super(view, onRecyclerListItemClickListener);
        mContext = context;
        initItemLayout(view);
    }

    /**
     * Initial find the view for the list item
     *
     * @param view view for ViewHolder
     */
    private void initItemLayout(View view) {
        printerSelectedImage = (ImageView) view.findViewById(R.id.printer_select_img);
        printerNameTextView = (TextView) view.findViewById(R.id.option_printer_name);
        printerIconImage = (ImageView) view.findViewById(R.id.default_printer_thumb_image);
        // A fresh row shows no check mark and no icon until bindView decides otherwise.
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(View.INVISIBLE);
        Preconditions.checkNotNull(printerIconImage).setVisibility(View.INVISIBLE);
    }

    /**
     * set printer name text color of list item
     *
     * @param isConnected connected flag
     */
    @SuppressWarnings("deprecation")
    private void setPrinterNameSelectedColor(boolean isConnected) {
        // Connected rows get the accent text color and all others the primary color, both resolved
        // through the context theme.
        if (isConnected) {
            Preconditions.checkNotNull(printerNameTextView)
                    .setTextColor(mContext.getResources().getColor(R.color.textColorAccent, mContext.getTheme()));
        } else {
            Preconditions.checkNotNull(printerNameTextView)
                    .setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
        }
    }

    /**
     * set Printer Name
     *
     * @param printerName printer name
     */
    private void setPrinterName(String printerName) {
        Preconditions.checkNotNull(printerNameTextView).setText(printerName);
    }

    /**
     * is printer selected or not
     *
     * @param visibility visible or not
     */
    private void setPrinterSelectedImageVisible(int visibility) {
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(visibility);
    }

    /**
     * set printer icon and show it
     *
     * @param printerName printer name
     */
    private void setPrinterIconImage(String printerName) {
        try {
            // The icon resource is looked up from the printer name. If the lookup throws
            // IllegalArgumentException, the catch leaves the image and its visibility as they
            // were.
            Preconditions.checkNotNull(printerIconImage).setImageResource(PrinterIcon.getBlackIcon(printerName));
            Preconditions.checkNotNull(printerIconImage).setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void bindView(final BasePrinterItem printerItem, BasePrinterItem connectedPrinterItem) {
        // Items of other types are ignored, so the view holder writes nothing for them.
        if (printerItem instanceof UsbPrinterItem) {
            final UsbPrinterItem usbPrinterItem = (UsbPrinterItem) printerItem;
            // The check mark and accent color appear only when the connected printer is also USB
            // and equals this row's item. A connected Wi-Fi printer therefore leaves every USB row
            // unselected.
            if (connectedPrinterItem instanceof UsbPrinterItem) {
                setPrinterSelectedImageVisible(usbPrinterItem.equals(connectedPrinterItem) ? View.VISIBLE : View.INVISIBLE);
                setPrinterNameSelectedColor(usbPrinterItem.equals(connectedPrinterItem));
            } else {
                setPrinterSelectedImageVisible(View.INVISIBLE);
                setPrinterNameSelectedColor(false);
            }
            setPrinterName(usbPrinterItem.getPrinterName());
            setPrinterIconImage(usbPrinterItem.getPrinterName());
            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows, which is captured through the final local.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preconditions.checkNotNull(itemClickListener)
                            .onItemClicked(BasePrinterItem.ITEM_TYPE_USB_PRINTER, usbPrinterItem);
                }
            });
        }
    }
}
