// Stand-in (not the printer maker's SDK): the way to reach one printer (interface + address) and what a search
// learned about it.
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

public class Channel {
    public enum ChannelType { Wifi, Bluetooth, BluetoothLowEnergy, USB }

    public enum ExtraInfoKey { ModelName, SerialNubmer, IpAddress, NodeName, MACAddress, Location, BluetoothAlias, AdvertiseLocalName }

    private final ChannelType channelType;
    private final String channelInfo;
    private final Map<ExtraInfoKey, String> extraInfo;
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    private UsbManager usbManager;

    private Channel(ChannelType channelType, String channelInfo, Map<ExtraInfoKey, String> extraInfo) {
        this.channelType = channelType;
        this.channelInfo = channelInfo;
        this.extraInfo = extraInfo != null ? extraInfo : new HashMap<>();
    }

    public static Channel newWifiChannel(String ipAddress) {
        return newWifiChannel(ipAddress, null);
    }

    public static Channel newWifiChannel(String ipAddress, HashMap<ExtraInfoKey, String> extraInfo) {
        return new Channel(ChannelType.Wifi, ipAddress, extraInfo);
    }

    public static Channel newBluetoothChannel(String macAddress, BluetoothAdapter adapter) {
        return newBluetoothChannel(macAddress, adapter, null);
    }

    public static Channel newBluetoothChannel(String macAddress, BluetoothAdapter adapter, HashMap<ExtraInfoKey, String> extraInfo) {
        Channel channel = new Channel(ChannelType.Bluetooth, macAddress, extraInfo);
        channel.bluetoothAdapter = adapter;
        return channel;
    }

    public static Channel newBluetoothLowEnergyChannel(String localName, Context context, BluetoothAdapter adapter,
                                                       HashMap<ExtraInfoKey, String> extraInfo) {
        Channel channel = new Channel(ChannelType.BluetoothLowEnergy, localName, extraInfo);
        channel.context = context;
        channel.bluetoothAdapter = adapter;
        return channel;
    }

    public static Channel newUsbChannel(UsbManager usbManager) {
        return newUsbChannel(usbManager, null);
    }

    public static Channel newUsbChannel(UsbManager usbManager, HashMap<ExtraInfoKey, String> extraInfo) {
        Channel channel = new Channel(ChannelType.USB, "", extraInfo);
        channel.usbManager = usbManager;
        return channel;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public Map<ExtraInfoKey, String> getExtraInfo() {
        return extraInfo;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public Context getContext() {
        return context;
    }

    public UsbManager getUsbManager() {
        return usbManager;
    }
}
