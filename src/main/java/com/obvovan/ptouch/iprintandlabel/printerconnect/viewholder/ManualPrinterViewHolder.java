/*
 * Renders the row for entering a printer manually. It labels the row with the manual string and,
 * on tap, reports ITEM_RECYCLER_MANUAL_VIEW and the bound item to the listener.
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

public class ManualPrinterViewHolder extends BaseViewHolder {

    private TextView manualTextView;

    public ManualPrinterViewHolder(View itemView, OnRecyclerListItemClickListener listener) {
        super(itemView, listener);
        manualTextView = (TextView) itemView.findViewById(R.id.manual_selected_item_button);
    }

    @Override
    public void bindView(final BasePrinterItem baseItem, BasePrinterItem selectedBaseItem) {
        if (baseItem instanceof NoPrinterItem) {
            final NoPrinterItem manualItem = (NoPrinterItem) baseItem;
            // A NoPrinterItem of any other type returns before the label or listener is set, so
            // the row stays as last bound.
            if (manualItem.getRecyclerItemType() != ITEM_RECYCLER_MANUAL_VIEW) {
                return;
            }

            Preconditions.checkNotNull(manualTextView).setText(R.string.manual);
            // The whole row takes the tap, not only the label. The reported constant equals the
            // item's type because of the check above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preconditions.checkNotNull(itemClickListener).onItemClicked(ITEM_RECYCLER_MANUAL_VIEW, manualItem);
                }
            });
        }
    }

    /**
     * Inflated with attachToRoot false. The listener goes through to the constructor and is stored
     * in the base class.
     */
    static ManualPrinterViewHolder createViewHolder(Context context, ViewGroup parent, OnRecyclerListItemClickListener listener) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.select_printer_manual_recycler_item, parent, false);
        return new ManualPrinterViewHolder(layoutView, listener);
    }
}
