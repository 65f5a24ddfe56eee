/*
 * Renders one Wi-Fi Direct printer row in the same layout as the other printer rows, using the
 * second text line for the SSID. bindView decides the row's state by comparing it with the
 * connected printer. The row that equals the connected printer shows the connected printer's name,
 * the SSID line, the model icon and the check mark. Other rows show only the SSID as their main
 * text, with the secondary line hidden. Taps are reported with the Wi-Fi Direct item type.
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
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.PrinterIcon;

class WiDiPrinterViewHolder extends BaseViewHolder {

    private ImageView printerSelectedImage;
    private TextView contentTextView;
    private TextView printerSSIDTextView;
    private ImageView printerIconImage;
    private Context mContext;

    static WiDiPrinterViewHolder createViewHolder(Context context,
                                                  ViewGroup parent,
                                                  OnRecyclerListItemClickListener onRecyclerListItemClickListener) {
        View view = Preconditions.checkNotNull(LayoutInflater.from(context))
                .inflate(R.layout.select_printer_recycler_item, parent, false);
        return new WiDiPrinterViewHolder(context, view, onRecyclerListItemClickListener);
    }

    /**
     * @param view view for ViewHolder
     */
    private WiDiPrinterViewHolder(Context context, View view, OnRecyclerListItemClickListener onRecyclerListItemClickListener) {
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
        contentTextView = (TextView) view.findViewById(R.id.option_printer_name);
        // This view id is the address text view shared with the Wi-Fi row, reused here to show the
        // SSID.
        printerSSIDTextView = (TextView) view.findViewById(R.id.wifi_printer_ip_address_text);
        printerIconImage = (ImageView) view.findViewById(R.id.default_printer_thumb_image);
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(View.INVISIBLE);
        Preconditions.checkNotNull(printerIconImage).setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the single-argument versions in the other holders, the caller chooses the visibility,
     * so the image can be set but kept hidden. The icon is only set if PrinterIcon.getBlackIcon
     * does not throw IllegalArgumentException.
     */
    private void setPrinterIconImage(String printerName, int visibility) {
        try {
            Preconditions.checkNotNull(printerIconImage).setImageResource(PrinterIcon.getBlackIcon(printerName));
            Preconditions.checkNotNull(printerIconImage).setVisibility(visibility);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * set printer SSID
     *
     * @param ssidName SSID name
     */
    private void setPrinterSSIDName(String ssidName) {
        Preconditions.checkNotNull(printerSSIDTextView).setText(ssidName);
    }

    /**
     * set text view color
     *
     * @param isConnected connected status
     */
    @SuppressWarnings("deprecation")
    private void setPrinterContentSelectedColor(boolean isConnected) {
        // Accent color marks the connected row and primary color marks all others.
        if (isConnected) {
            Preconditions.checkNotNull(contentTextView)
                    .setTextColor(mContext.getResources().getColor(R.color.textColorAccent, mContext.getTheme()));
        } else {
            Preconditions.checkNotNull(contentTextView)
                    .setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
        }
    }

    /**
     * set content text view
     *
     * @param content printer name or SSID
     */
    private void setContentText(String content) {
        Preconditions.checkNotNull(contentTextView).setText(content);
    }

    /**
     * set printer selected imageview visibility
     *
     * @param visibility visibility
     */
    private void setPrinterSelectedImageVisible(int visibility) {
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(visibility);
    }

    /**
     * set ssid text view visibility
     *
     * @param visibility visibility
     */
    private void setPrinterSSIDVisible(int visibility) {
        Preconditions.checkNotNull(printerSSIDTextView).setVisibility(visibility);
    }

    @Override
    public void bindView(final BasePrinterItem printerItem, BasePrinterItem connectedPrinterItem) {
        if (printerItem instanceof WidiPrinterItem) {
            final WidiPrinterItem widiPrinterItem = (WidiPrinterItem) printerItem;
            if (connectedPrinterItem instanceof WidiPrinterItem) {
                // Example: if this item equals the connected one, the value is VISIBLE. Otherwise
                // it is INVISIBLE, so the icon, SSID line and check mark keep their space but are
                // not drawn.
                int visibility = widiPrinterItem.equals(connectedPrinterItem) ? View.VISIBLE : View.INVISIBLE;
                setPrinterContentSelectedColor(widiPrinterItem.equals(connectedPrinterItem));
                setPrinterSSIDName(widiPrinterItem.getSsid());
                // The connected row shows the connected printer's name as its main text, while
                // every other row falls back to its SSID.
                setContentText(widiPrinterItem.equals(connectedPrinterItem)
                        ? connectedPrinterItem.getPrinterName()
                        : widiPrinterItem.getSsid());
                // The icon is looked up from the connected printer's name, not this row's. For
                // rows that are not connected, the image is set but stays invisible.
                setPrinterIconImage(connectedPrinterItem.getPrinterName(), visibility);
                setPrinterSSIDVisible(visibility);
                setPrinterSelectedImageVisible(visibility);
            } else {
                setPrinterContentSelectedColor(false);
                setContentText(widiPrinterItem.getSsid());
                // This hides the icon directly, so no icon lookup runs when no Wi-Fi Direct
                // printer is connected.
                Preconditions.checkNotNull(printerIconImage).setVisibility(View.INVISIBLE);
                // GONE removes the SSID line from the layout. In the branch above, INVISIBLE keeps
                // its space instead.
                setPrinterSSIDVisible(View.GONE);
                setPrinterSelectedImageVisible(View.INVISIBLE);
            }
            // A new listener is built on every bind, so a recycled row always reports its current
            // item.
            itemView.setOnClickListener(createWidiItemClickListener(widiPrinterItem));
        }
    }

    /**
     * The item is captured through the final parameter, and the tap reports it with
     * ITEM_TYPE_WIDI_PRINTER.
     */
    private View.OnClickListener createWidiItemClickListener(final WidiPrinterItem printerItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preconditions.checkNotNull(itemClickListener)
                        .onItemClicked(BasePrinterItem.ITEM_TYPE_WIDI_PRINTER, printerItem);
            }
        };
    }
}
