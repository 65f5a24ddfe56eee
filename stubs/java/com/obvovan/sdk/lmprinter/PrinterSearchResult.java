// Stand-in (not the printer maker's SDK): the channels a printer search found.
package com.obvovan.sdk.lmprinter;

import java.util.ArrayList;

public class PrinterSearchResult {
    private final PrinterSearchError error;
    private final ArrayList<Channel> channels;

    public PrinterSearchResult(PrinterSearchError error, ArrayList<Channel> channels) {
        this.error = error;
        this.channels = channels;
    }

    public PrinterSearchError getError() {
        return error;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
