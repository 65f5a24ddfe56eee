/*
 * Renders the row that offers to show all connection interfaces. The layout is static, and
 * bindView only makes the whole row report ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW and the bound
 * item when tapped.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.NoPrinterItem;

public class ShowAllInterfaceViewHolder extends BaseViewHolder {

    public ShowAllInterfaceViewHolder(View itemView, OnRecyclerListItemClickListener listener) {
        super(itemView, listener);
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView adds the row to its parent itself.
     */
    public static ShowAllInterfaceViewHolder createViewHolder(Context context, ViewGroup parent, OnRecyclerListItemClickListener listener) {
        View layoutView = Preconditions.checkNotNull(LayoutInflater.from(context)).inflate(R.layout.select_printer_show_all_interface_recycler_item, parent, false);
        return new ShowAllInterfaceViewHolder(layoutView, listener);

    }

    @Override
    public void bindView(final BasePrinterItem baseItem, BasePrinterItem selectedBaseItem) {
        if (baseItem instanceof NoPrinterItem) {
            final NoPrinterItem showInterfaceItem = (NoPrinterItem) baseItem;
            // Other NoPrinterItem types, and items of other classes, return without setting a
            // listener, so the row keeps any listener from an earlier bind.
            if (showInterfaceItem.getRecyclerItemType() != ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported constant equals the item's own type because of the check above.
                    Preconditions.checkNotNull(itemClickListener).onItemClicked(ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW, showInterfaceItem);
                }
            });
        }
    }
}
