/*
 * Renders one Wi-Fi printer row showing the printer name, IP address, model icon and a check mark
 * for the connected printer. bindView normally selects the row when it equals the connected
 * printer. It also selects the row when the printer names match, the connected printer's address
 * passes CommonUtility.isTempIpAddress, and the serial numbers match. In that case binding also
 * saves this row's printer through CommonUtility, so displaying the list can write to storage.
 * Taps are reported with the Wi-Fi item type.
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
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.PrinterIcon;

class WifiPrinterViewHolder extends BaseViewHolder {

    private ImageView printerSelectedImage;
    private TextView printerNameTextView;
    private TextView printerIpAddressTextView;
    private ImageView printerIconImage;
    private Context mContext;

    static WifiPrinterViewHolder createViewHolder(Context context,
                                                  ViewGroup parent,
                                                  OnRecyclerListItemClickListener onRecyclerListItemClickListener) {
        View view = Preconditions.checkNotNull(LayoutInflater.from(context))
                .inflate(R.layout.select_printer_recycler_item, parent, false);
        return new WifiPrinterViewHolder(context, view, onRecyclerListItemClickListener);
    }

    /**
     * @param view view for ViewHolder
     */
    private WifiPrinterViewHolder(Context context, View view, OnRecyclerListItemClickListener onRecyclerListItemClickListener) {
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
        printerIpAddressTextView = (TextView) view.findViewById(R.id.wifi_printer_ip_address_text);
        printerIconImage = (ImageView) view.findViewById(R.id.default_printer_thumb_image);
        Preconditions.checkNotNull(printerSelectedImage).setVisibility(View.INVISIBLE);
        // The address line starts visible because every bind fills it.
        Preconditions.checkNotNull(printerIpAddressTextView).setVisibility(View.VISIBLE);
        Preconditions.checkNotNull(printerIconImage).setVisibility(View.INVISIBLE);
    }

    /**
     * set printer icon and show it
     *
     * @param printerName printer name
     */
    private void setPrinterIconImage(String printerName) {
        try {
            Preconditions.checkNotNull(printerIconImage).setImageResource(PrinterIcon.getBlackIcon(printerName));
            Preconditions.checkNotNull(printerIconImage).setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * set Printer name
     *
     * @param printerName printer name
     */
    private void setPrinterName(String printerName) {
        Preconditions.checkNotNull(printerNameTextView).setText(printerName);
    }

    /**
     * set printer name text color of list item
     *
     * @param isConnected connected flag
     */
    @SuppressWarnings("deprecation")
    private void setPrinterNameSelectedColor(boolean isConnected) {
        if (isConnected) {
            Preconditions.checkNotNull(printerNameTextView)
                    .setTextColor(mContext.getResources().getColor(R.color.textColorAccent, mContext.getTheme()));
        } else {
            Preconditions.checkNotNull(printerNameTextView)
                    .setTextColor(mContext.getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
        }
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
     * set ip address of wifi printer
     *
     * @param ipAddress ip address
     */
    private void setPrinterIpAddressText(String ipAddress) {
        Preconditions.checkNotNull(printerIpAddressTextView).setText(ipAddress);
    }

    @Override
    public void bindView(final BasePrinterItem printerItem, BasePrinterItem connectedPrinterItem) {
        if (printerItem instanceof WifiPrinterItem) {
            final WifiPrinterItem wifiPrinterItem = (WifiPrinterItem) printerItem;
            if (connectedPrinterItem instanceof WifiPrinterItem) {
                // This is the starting value; the serial-number match below can raise it to
                // VISIBLE.
                int visibility = wifiPrinterItem.equals(connectedPrinterItem) ? View.VISIBLE : View.INVISIBLE;
                // This is a second route to selection: the same printer name and a connected
                // address accepted by isTempIpAddress.
                if (wifiPrinterItem.getPrinterName().equals(((WifiPrinterItem) connectedPrinterItem).getPrinterName()) &&
                        CommonUtility.isTempIpAddress(((WifiPrinterItem) connectedPrinterItem).getIpAddress())) {
                    // getSerialNumber is dereferenced on this row's item, so it must be non-null
                    // whenever this branch is reached.
                    if (wifiPrinterItem.getSerialNumber()
                            .equals(connectedPrinterItem.getSerialNumber())) {
                        // 将打印机保存到本地
                        CommonUtility.saveWifiPrinterInfo(mContext, wifiPrinterItem, false);
                        // After the printer is saved, the stored SSID name is overwritten with an
                        // empty string.
                        CommonUtility.saveSsIdName(mContext, "");
                        // Example: the connected item has this row's name and serial number, but
                        // equals returned false. Visibility started as INVISIBLE and is forced to
                        // VISIBLE here.
                        visibility = View.VISIBLE;
                    }
                }
                setPrinterSelectedImageVisible(visibility);
                // The name color still follows equals alone. A row selected only through the
                // serial-number route keeps the primary color.
                setPrinterNameSelectedColor(wifiPrinterItem.equals(connectedPrinterItem));
            } else {
                setPrinterSelectedImageVisible(View.INVISIBLE);
                setPrinterNameSelectedColor(false);
            }
            setPrinterName(wifiPrinterItem.getPrinterName());
            setPrinterIconImage(wifiPrinterItem.getPrinterName());
            // Name, icon and address are filled for every Wi-Fi row, whether or not it is
            // connected.
            setPrinterIpAddressText(wifiPrinterItem.getIpAddress());
            // The listener is replaced on each bind and reports the item captured by the final
            // local.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preconditions.checkNotNull(itemClickListener).onItemClicked(BasePrinterItem.ITEM_TYPE_WIFI_PRINTER, wifiPrinterItem);
                }
            });
        }
    }
}
