package com.obvovan.ptouch.iprintandlabel.print;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.object.CutOption;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;

import java.util.List;

/**
 * Wi-Fi transport. Every print call goes straight to the shared driver methods of the base class.
 */
public class WifiPrintHelper extends PrintHelperBase {

    /**
     * Instantiates a new wifi print helper.
     *
     * @param activity the activity
     * @param device the device
     * @param cutOption the cut option
     * @param ticket the ticket
     */
    public WifiPrintHelper(Activity activity, Device device, CutOption cutOption, PrinterJobTicket ticket) {
        super(activity, device, cutOption, ticket);
    }

    @Override
    V4PrintError printBitmap(Bitmap bitmap) {
        return printBitmapDriver(bitmap);
    }

    @Override
    V4PrintError printFile(String path) {
        return printFileDriver(path);
    }

    @Override
    V4PrintError printFileList(List<String> path, int copies) {
        return printFileListDriver(path);
    }

    @Override
    V4PrintError printPdf(String path) {
        return printPdfDriver(path);
    }
}
