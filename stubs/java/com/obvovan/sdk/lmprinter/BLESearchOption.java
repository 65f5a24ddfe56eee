// Stand-in (not the printer maker's SDK): options of a BLE search.
package com.obvovan.sdk.lmprinter;

public class BLESearchOption {
    private final double searchDurationSecond;

    public BLESearchOption(double searchDurationSecond) {
        this.searchDurationSecond = searchDurationSecond;
    }

    public double getSearchDurationSecond() {
        return searchDurationSecond;
    }
}
