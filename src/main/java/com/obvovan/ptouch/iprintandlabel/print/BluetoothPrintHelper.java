/*
 * Bluetooth variant of the print helper. Each print entry point forwards directly to the matching
 * driver-based routine inherited from PrintHelperBase and returns its V4PrintError unchanged. The
 * constructor passes its arguments to the base class.
 */
package com.obvovan.ptouch.iprintandlabel.print;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.object.CutOption;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;

import java.util.List;

public class BluetoothPrintHelper extends PrintHelperBase {

    public BluetoothPrintHelper(Activity activity, Device selectedPrinter, CutOption cutOption, PrinterJobTicket printerJobTicket) {
        super(activity, selectedPrinter, cutOption, printerJobTicket);
    }

    @Override
    V4PrintError printFile(String filePath) {
        return printFileDriver(filePath);
    }

    @Override
    V4PrintError printBitmap(Bitmap bitmap) {
        return printBitmapDriver(bitmap);
    }

    /**
     * PDF printing uses the same driver path as the other overrides, via printPdfDriver.
     */
    @Override
    V4PrintError printPdf(String filePath) {
        return printPdfDriver(filePath);
    }

    @Override
    V4PrintError printFileList(List<String> fileList, int copyNumber) {
        return printFileListDriver(fileList);
    }
}
