package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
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
import java.util.Collections;

/** Opening a driver over Bluetooth the way utils/PrinterHelp does (Channel.newBluetoothChannel + openChannel). */
@RunWith(RobolectricTestRunner.class)
public class PrinterDriverGeneratorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void configurePrinters() throws IOException {
        File config = folder.newFile("printers.properties");
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("output=printed\n"
                    + "printer.1.model=PT-P300BT\n"
                    + "printer.1.interface=bluetooth\n"
                    + "printer.1.address=00:80:77:31:01:07\n");
        }
        System.setProperty(StandInPrinters.PROPERTY, config.getPath());
    }

    @After
    public void clearPrinters() {
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    @Test
    public void bluetoothPrinterOpensOnceBonded() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        Channel channel = Channel.newBluetoothChannel("00:80:77:31:01:07", adapter);
        assertNull(PrinterDriverGenerator.openChannel(channel).getDriver());

        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:80:77:31:01:07")));
        assertNotNull(PrinterDriverGenerator.openChannel(channel).getDriver());
    }
}
