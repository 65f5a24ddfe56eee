package com.obvovan.pns.connectionmanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvovan.sdk.lmprinter.StandInPrinters;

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
import java.util.List;

/** Finding the printers on the Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public class WifiPrinterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void configurePrinters() throws IOException {
        File config = folder.newFile("printers.properties");
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("printer.1.model=QL-820NWB\n"
                    + "printer.1.interface=wifi\n"
                    + "printer.1.address=127.0.0.1\n"
                    + "printer.1.serial=K9Z123456\n"
                    + "printer.1.node=BRW0080773101\n"
                    + "printer.1.mac=00:80:77:31:01:01\n"
                    + "printer.2.model=PT-P950NW\n"
                    + "printer.2.interface=wifi\n"
                    + "printer.2.address=127.0.0.2\n"
                    + "printer.3.model=PT-P710BT\n"
                    + "printer.3.interface=bluetooth\n"
                    + "printer.3.address=00:80:77:31:01:07\n");
        }
        System.setProperty(StandInPrinters.PROPERTY, config.getPath());
    }

    @After
    public void clearPrinters() {
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    @Test
    public void networkSearchKeepsTheSupportedModels() {
        List<WifiItem> items = new WifiPrinter(Arrays.asList("QL-820NWB", "QL-720NW"), RuntimeEnvironment.getApplication())
                .getWiFiItemList();

        assertEquals(1, items.size());
        WifiItem item = items.get(0);
        assertEquals("QL-820NWB", item.getModelName());
        assertEquals("127.0.0.1", item.getIpAddress());
        assertEquals("K9Z123456", item.getSerialNumber());
        assertEquals("BRW0080773101", item.getNodeName());
        assertEquals("00:80:77:31:01:01", item.getMacAddress());
    }

    @Test
    public void withoutModelsEachNetworkPrinterIsListedOnce() {
        List<WifiItem> items = new WifiPrinter(Collections.emptyList(), RuntimeEnvironment.getApplication())
                .getWiFiItemList();

        assertEquals(2, items.size());
        assertEquals("QL-820NWB", items.get(0).getModelName());
        assertEquals("PT-P950NW", items.get(1).getModelName());
    }
}
