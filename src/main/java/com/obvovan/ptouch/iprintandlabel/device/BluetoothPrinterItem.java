/*
 * Printer list entry for a Bluetooth device, built either from a connection-manager BluetoothItem
 * or from plain strings. Equality and hashing use only the MAC address, so two entries with the
 * same MAC are equal whatever their names.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import com.obvovan.pns.connectionmanager.BluetoothItem;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(callSuper = false, of = "macAddress")
public class BluetoothPrinterItem extends BasePrinterItem {

    private final String macAddress;
    private final String friendlyName;
    private BluetoothItem bluetoothItem;

    public BluetoothPrinterItem(final BluetoothItem _bluetoothItem) {
        // Model name, MAC address and friendly name pass through checkNotNull, while the serial
        // number is taken as is.
        super(Preconditions.checkNotNull(_bluetoothItem.getModelName()),
                _bluetoothItem.getSerialNumber());
        this.macAddress = Preconditions.checkNotNull(_bluetoothItem.getMacAddress());
        this.friendlyName = Preconditions.checkNotNull(_bluetoothItem.getFriendlyName());
        this.bluetoothItem = _bluetoothItem;
    }

    /**
     * Leaves bluetoothItem null, so code that needs the source item must handle entries built this
     * way.
     */
    public BluetoothPrinterItem(String modelName, String macAddress, String friendlyName, String serialNo) {
        super(modelName, serialNo);
        this.macAddress = macAddress;
        this.friendlyName = friendlyName;
    }

    public static List<BluetoothPrinterItem> asList(BluetoothItem bluetoothItem) {
        return Collections.singletonList(new BluetoothPrinterItem(bluetoothItem));
    }

    /**
     * One entry per input item, in input order; any item failing a checkNotNull in the constructor
     * stops the whole conversion.
     */
    public static List<BluetoothPrinterItem> asList(List<BluetoothItem> bluetoothItems) {
        final List<BluetoothPrinterItem> list = new ArrayList<>();
        for (BluetoothItem bluetoothItem : bluetoothItems) {
            list.add(new BluetoothPrinterItem(bluetoothItem));
        }
        return list;
    }

    @Override
    public Integer getType() {
        return ITEM_TYPE_BLUETOOTH_PRINTER;
    }
}
