package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/** Opening a driver the way utils/PrinterHelp does for a Wi-Fi printer (Channel.newWifiChannel + openChannel). */
@RunWith(RobolectricTestRunner.class)
public class PrinterDriverGeneratorTest {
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
                    + "printer.1.media=RollW62\n"
                    + "printer.2.model=PT-P300BT\n"
                    + "printer.2.interface=bluetooth\n"
                    + "printer.2.address=00:80:77:31:01:07\n");
        }
        System.setProperty(StandInPrinters.PROPERTY, config.getPath());
    }

    @After
    public void clearPrinters() {
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    @Test
    public void printsBitmapOnConfiguredWifiPrinter() {
        PrinterDriver driver = PrinterDriverGenerator.openChannel(Channel.newWifiChannel("127.0.0.1")).getDriver();
        assertNotNull(driver);
        QLPrintSettings settings = new QLPrintSettings(PrinterModel.valueOf("QL-820NWB".replace("-", "_")));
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
    public void bluetoothPrinterOpensOnceBonded() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        Channel channel = Channel.newBluetoothChannel("00:80:77:31:01:07", adapter);
        assertNull(PrinterDriverGenerator.openChannel(channel).getDriver());

        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:80:77:31:01:07")));
        assertNotNull(PrinterDriverGenerator.openChannel(channel).getDriver());
    }

    @Test
    public void noDriverWhereNoPrinterIs() {
        assertNull(PrinterDriverGenerator.openChannel(Channel.newWifiChannel("127.0.0.2")).getDriver());
    }
}
