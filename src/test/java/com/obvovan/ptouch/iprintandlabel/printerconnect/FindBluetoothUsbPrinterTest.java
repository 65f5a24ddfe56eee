package com.obvovan.ptouch.iprintandlabel.printerconnect;

import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.printers;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.pause;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.savedDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.hardware.usb.UsbDevice;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.StandInHost;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.IOException;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding and choosing a Bluetooth or USB printer as a user does: Home, the settings tab, the printer entry. */
@RunWith(RobolectricTestRunner.class)
public class FindBluetoothUsbPrinterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    @Test
    public void aBondedBluetoothPrinterIsListedByModelAndChoosingItMakesItCurrent() throws IOException {
        printers(tmp, "printer.a.model=PT-D610BT", "printer.a.interface=bluetooth", "printer.a.address=00:80:77:31:01:07",
                "printer.a.node=PT-D610BT1234", "printer.a.serial=D1234");
        StandInHost.grantPermissions();
        StandInHost.bondBluetoothPrinters();
        PrinterScreen.open(driver, "PT-D610BT");
        pause();
        Activity back = driver.tap("PT-D610BT1234");

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        assertEquals("PT_D610BT", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());
        assertTrue(savedDevice(), savedDevice().contains("00:80:77:31:01:07"));
    }

    @Test
    public void aUsbPrinterIsListedOnceThePermissionIsGrantedAndCanBeChosen() throws IOException {
        printers(tmp, "printer.a.model=PT-E550W", "printer.a.interface=usb", "printer.a.address=/dev/bus/usb/001/002",
                "printer.a.serial=U5678");
        StandInHost.grantPermissions();
        List<UsbDevice> attached = StandInHost.attachUsbPrinters(false);
        Activity shown = PrinterScreen.open(driver, "PT-E550W");
        assertFalse(AppDriver.describe(shown), AppDriver.describe(shown).contains("\"PT-E550W\""));

        StandInHost.grantUsbPermission(attached.get(0));
        driver.follow();
        pause();
        Activity back = driver.tap("PT-E550W");

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        assertEquals("PT_E550W", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());
        assertTrue(savedDevice(), savedDevice().contains("U5678"));
    }
}
