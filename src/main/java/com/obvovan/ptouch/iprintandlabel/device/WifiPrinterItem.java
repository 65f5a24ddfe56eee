/*
 * Printer list entry for a network printer reached by IP address, built from a connection-manager
 * WifiItem or from plain strings. Equality includes the base fields plus the IP and MAC addresses.
 * Two entries for the same printer at different IP addresses are therefore not equal.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import com.obvovan.pns.connectionmanager.WifiItem;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(callSuper = true, of = {"ipAddress", "macAddress"})
public class WifiPrinterItem extends BasePrinterItem {
    private final String ipAddress;
    private final String nodeName;
    private final String macAddress;

    // Argument order is model, IP, serial, node name, MAC; firmVersion keeps the base default.
    public WifiPrinterItem(String modelName, String ip, String serialNo, String nodeName, String macAddress) {
        super(modelName, serialNo);
        this.ipAddress = ip;
        this.macAddress = macAddress;
        this.nodeName = nodeName;
    }

    public WifiPrinterItem(final WifiItem _wifiItem) {
        // Only the model name is checked before the base constructor runs.
        super(Preconditions.checkNotNull(_wifiItem.getModelName()), _wifiItem.getSerialNumber());
        this.ipAddress = Preconditions.checkNotNull(_wifiItem).getIpAddress();
        this.nodeName = _wifiItem.getNodeName();
        this.macAddress = _wifiItem.getMacAddress();
    }

    // One entry per WifiItem, in input order.
    public static List<WifiPrinterItem> asList(List<WifiItem> list) {
        List<WifiPrinterItem> wifiPrinterItems = new ArrayList<>();
        for (WifiItem wifiItem : list) {
            wifiPrinterItems.add(new WifiPrinterItem(wifiItem));
        }
        return wifiPrinterItems;
    }

    @Override
    public Integer getType() {
        return ITEM_TYPE_WIFI_PRINTER;
    }
}
