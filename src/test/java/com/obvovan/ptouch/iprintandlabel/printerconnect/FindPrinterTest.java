package com.obvovan.ptouch.iprintandlabel.printerconnect;

import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.printers;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.pause;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.savedDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import com.obvovan.ptouch.iprintandlabel.module.connect.PrinterActivity;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInHost;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.IOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding and choosing a printer as a user does: Home, the settings tab, the printer entry. */
@RunWith(RobolectricTestRunner.class)
public class FindPrinterTest {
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
    public void wifiSearchListsThePrinterAndChoosingItMakesItCurrent() throws IOException {
        printers(tmp, "printer.a.model=PT-D800W", "printer.a.interface=wifi", "printer.a.address=127.0.0.1",
                "printer.a.serial=K1234");
        StandInHost.grantPermissions();
        Activity shown = PrinterScreen.open(driver, "PT-D800W");
        pause();
        Activity back = driver.tap("127.0.0.1");

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        assertEquals("PT_D800W", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());
        assertTrue(savedDevice(), savedDevice().contains("127.0.0.1"));
    }

    /** Types an address into the manual IP dialog and taps "Connect". */
    private Activity enterIp(String address) {
        pause();
        driver.tap("Enter the IP address");
        if (!address.isEmpty()) driver.type(address);
        pause();
        return driver.tap(app.getString(R.string.connect));
    }

    @Test
    public void aTypedAddressWithAPrinterIsChosen() throws IOException {
        printers(tmp, "printer.a.model=PT-D800W", "printer.a.interface=wifi", "printer.a.address=127.0.0.1");
        StandInHost.grantPermissions();
        PrinterScreen.open(driver, "PT-D800W");

        Activity back = enterIp("127.0.0.1");

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        assertTrue(savedDevice(), savedDevice().contains("127.0.0.1"));
    }

    @Test
    public void aTypedAddressWithoutAPrinterOrAnEmptyOneIsRefusedAndNothingSaved() throws IOException {
        printers(tmp, "printer.a.model=PT-D800W", "printer.a.interface=wifi", "printer.a.address=127.0.0.1");
        StandInHost.grantPermissions();
        PrinterScreen.open(driver, "PT-D800W");
        String before = savedDevice();
        String notFound = app.getString(R.string.ERROR_BROTHER_PRINTER_NOT_FOUND);

        for (String address : new String[] {"127.0.0.2", ""}) {
            Activity shown = enterIp(address);
            assertTrue(AppDriver.describe(shown), shown instanceof PrinterActivity);
            assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(notFound));
            pause();
            driver.tap(app.getString(android.R.string.ok));
        }
        assertEquals(before, savedDevice());
    }
}
