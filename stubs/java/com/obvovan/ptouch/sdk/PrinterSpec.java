// Stand-in (not the printer maker's SDK): the resolution of a printer model.
package com.obvovan.ptouch.sdk;

public class PrinterSpec {
    public int mXDpi;
    public int mYDpi;

    public PrinterSpec(int xDpi, int yDpi) {
        mXDpi = xDpi;
        mYDpi = yDpi;
    }
}
