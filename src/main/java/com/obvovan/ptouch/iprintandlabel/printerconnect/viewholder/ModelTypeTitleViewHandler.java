/*
 * Draws the section header rows for Wi-Fi, Bluetooth and USB. It picks the title text and divider
 * from the item's type and shows a progress spinner when the item asks for one. The holder is
 * built without a click listener, so headers do not respond to taps. One class serves all three
 * title types, with the per-type choice made in bindView.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.NoPrinterItem;

public class ModelTypeTitleViewHandler extends BaseViewHolder {

    private TextView titleTextView;

    private ProgressBar progressBar;

    private View dividerView;

    /**
     * Private: instances come only from createViewHolder, which the factory calls for the three
     * title types.
     */
    private ModelTypeTitleViewHandler(View itemView) {
        super(itemView);
        initItemLayout(itemView);
    }

    private void initItemLayout(View itemView) {
        titleTextView = (TextView) itemView.findViewById(R.id.model_type_title);
        progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
        dividerView = itemView.findViewById(R.id.model_title_divider);
    }

    @Override
    public void bindView(BasePrinterItem printerItem, BasePrinterItem selectedPrinterItem) {
        if (printerItem instanceof NoPrinterItem) {
            NoPrinterItem noPrinterItem = (NoPrinterItem) printerItem;
            // The Wi-Fi header hides its divider while the Bluetooth and USB headers show it. In a
            // list with Wi-Fi and Bluetooth sections, only the Bluetooth header shows a divider.
            if (ITEM_RECYCLER_WIFI_TITLE_VIEW == noPrinterItem.getRecyclerItemType()) {
                Preconditions.checkNotNull(titleTextView).setText(R.string.connect_via_wifi_title);
                Preconditions.checkNotNull(dividerView).setVisibility(View.GONE);
            } else if (ITEM_RECYCLER_BLUETOOTH_TITLE_VIEW == noPrinterItem.getRecyclerItemType()) {
                Preconditions.checkNotNull(titleTextView).setText(R.string.connect_via_bluetooth_title);
                Preconditions.checkNotNull(dividerView).setVisibility(View.VISIBLE);
            } else if (ITEM_RECYCLER_USB_TITLE_VIEW == noPrinterItem.getRecyclerItemType()) {
                // Writes to the item itself, so a USB header never shows the spinner, whatever the
                // item held before this bind.
                noPrinterItem.setProgressBarShowEnabled(false);
                Preconditions.checkNotNull(titleTextView).setText(R.string.usb);
                Preconditions.checkNotNull(dividerView).setVisibility(View.VISIBLE);
            }
            // For a NoPrinterItem of another type, the title text and divider keep their previous
            // values, but the title is still made visible and the spinner still follows the item's
            // flag.
            Preconditions.checkNotNull(titleTextView).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the spinner's space reserved in the layout while it
            // is hidden.
            Preconditions.checkNotNull(progressBar).setVisibility(noPrinterItem.isProgressBarShowEnabled() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    static ModelTypeTitleViewHandler createViewHolder(Context context, ViewGroup parent) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.select_printer_title_item, parent, false);
        return new ModelTypeTitleViewHandler(layoutView);
    }
}
