// Stand-in (not the printer maker's SDK): options of a network search.
package com.obvovan.sdk.lmprinter;

public class NetworkSearchOption {
    private final double searchDurationSecond;
    private final boolean searchWiFiDirectPrinter;

    public NetworkSearchOption(double searchDurationSecond, boolean searchWiFiDirectPrinter) {
        this.searchDurationSecond = searchDurationSecond;
        this.searchWiFiDirectPrinter = searchWiFiDirectPrinter;
    }

    public double getSearchDurationSecond() {
        return searchDurationSecond;
    }

    public boolean isSearchWiFiDirectPrinter() {
        return searchWiFiDirectPrinter;
    }
}
