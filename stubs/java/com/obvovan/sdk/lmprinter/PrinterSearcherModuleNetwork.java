// Stand-in (not the printer maker's SDK): the network search. It finds the Wi-Fi printers of StandInPrinters and
// gives one channel each, with the extra info a discovery reply carries.
package com.obvovan.sdk.lmprinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

class PrinterSearcherModuleNetwork {
    private final NetworkSearchOption option;
    private final Consumer<Channel> callback;
    private volatile boolean canceled;

    PrinterSearcherModuleNetwork(NetworkSearchOption option, Consumer<Channel> callback) {
        this.option = option;
        this.callback = callback;
    }

    PrinterSearchError.ErrorCode startSearch(ArrayList<Channel> outputFoundChannels) {
        if (option == null || option.getSearchDurationSecond() <= 0) {
            return PrinterSearchError.ErrorCode.UnknownError;
        }
        for (StandInPrinters.Entry printer : StandInPrinters.on(StandInPrinters.Interface.wifi)) {
            if (canceled) {
                return PrinterSearchError.ErrorCode.Canceled;
            }
            HashMap<Channel.ExtraInfoKey, String> extras = new HashMap<>();
            extras.put(Channel.ExtraInfoKey.ModelName, printer.getModelName());
            extras.put(Channel.ExtraInfoKey.IpAddress, printer.getAddress());
            extras.put(Channel.ExtraInfoKey.SerialNubmer, printer.getSerial());
            extras.put(Channel.ExtraInfoKey.NodeName, printer.getNodeName());
            extras.put(Channel.ExtraInfoKey.MACAddress, printer.getMacAddress());
            extras.put(Channel.ExtraInfoKey.Location, printer.getLocation());
            Channel channel = Channel.newWifiChannel(printer.getAddress(), extras);
            outputFoundChannels.add(channel);
            if (callback != null) {
                callback.accept(channel);
            }
        }
        return canceled ? PrinterSearchError.ErrorCode.Canceled : PrinterSearchError.ErrorCode.NoError;
    }

    void cancelSearch() {
        canceled = true;
    }
}
