package com.obvovan.ptouch.iprintandlabel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.BrotherDeviceBuilder;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/** Opening a driver for the current Wi-Fi printer the way the print and media-check tasks do. */
@RunWith(RobolectricTestRunner.class)
public class PrinterHelpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File output;

    @Before
    public void configurePrinters() throws IOException {
        output = new File(folder.getRoot(), "printed");
        File config = folder.newFile("printers.properties");
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("output=printed\n"
                    + "printer.1.model=QL-820NWB\n"
                    + "printer.1.interface=wifi\n"
                    + "printer.1.address=127.0.0.1\n"
                    + "printer.1.media=RollW62\n");
        }
        System.setProperty(StandInPrinters.PROPERTY, config.getPath());
    }

    @After
    public void clearPrinters() {
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private static PrinterDriver openCurrentPrinter(String ipAddress) {
        BrPrintLabelApp app = BrPrintLabelApp.getInstance();
        app.setCurrentDevice(BrotherDeviceBuilder.build(
                new WifiPrinterItem("QL-820NWB", ipAddress, "K1Z000001", "BRW0080773101", "00:80:77:31:01:01")));
        return PrinterHelp.getInstance(app).getPrinterDriver(app.getCurrentDevice());
    }

    @Test
    public void printsBitmapOnCurrentWifiPrinter() {
        PrinterDriver driver = openCurrentPrinter("127.0.0.1");
        assertNotNull(driver);
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        QLPrintSettings settings = new QLPrintSettings(device.getPrinterModel());
        settings.setLabelSize(QLPrintSettings.LabelSize.RollW62);
        Bitmap label = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        new Canvas(label).drawColor(Color.BLACK);

        PrintError error = driver.printImage(label, settings);
        driver.closeChannel();

        assertEquals(PrintError.ErrorCode.NoError, error.getCode());
        File[] pages = output.listFiles();
        assertNotNull(pages);
        assertArrayEquals(new String[]{"page-0001.png"}, Arrays.stream(pages).map(File::getName).toArray());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pages[0].getPath(), bounds);
        assertEquals(120, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
    }

    @Test
    public void noDriverWhereNoPrinterIs() {
        assertNull(openCurrentPrinter("127.0.0.2"));
    }
}
