package com.obvovan.ptouch.iprintandlabel.printerconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.hardware.usb.UsbDevice;
import android.view.View;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInHost;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    private void printers(String... lines) throws IOException {
        File f = tmp.newFile("printers.properties");
        try (FileWriter w = new FileWriter(f)) {
            for (String l : lines) w.write(l + "\n");
        }
        System.setProperty(StandInPrinters.PROPERTY, f.getPath());
    }

    /** From the first start with this model to the printer screen. */
    private Activity openPrinterScreen(String model) {
        driver.launch();
        driver.tap(app.getString(R.string.eula_btn_yes));
        // the first-run unpacking may outlast one quiet period on a busy machine
        for (int i = 0; i < 5 && !(driver.top() instanceof WelcomeActivity); i++) driver.follow();
        driver.tap(model);
        Activity home = driver.tap("Start");
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigationView);
        pause();
        driver.tap(tabs.getMenu().findItem(R.id.navigation_setting).getTitle().toString());
        View entry = home.findViewById(R.id.setting_printer);
        if (entry == null) throw new AssertionError(AppDriver.describe(home));
        pause();
        entry.performClick();
        return driver.follow();
    }

    /** A user's pause between taps: the app ignores taps quicker than its double-click guard. */
    private static void pause() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private String savedDevice() throws IOException {
        return new String(Files.readAllBytes(new File(TheDir.getSettingDeviceSavePath(), "device.json").toPath()));
    }

    @Test
    public void aBondedBluetoothPrinterIsListedByModelAndChoosingItMakesItCurrent() throws IOException {
        printers("printer.a.model=PT-D610BT", "printer.a.interface=bluetooth", "printer.a.address=00:80:77:31:01:07",
                "printer.a.node=PT-D610BT1234", "printer.a.serial=D1234");
        StandInHost.grantPermissions();
        StandInHost.bondBluetoothPrinters();
        openPrinterScreen("PT-D610BT");
        pause();
        Activity back = driver.tap("PT-D610BT1234");

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        assertEquals("PT_D610BT", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());
        assertTrue(savedDevice(), savedDevice().contains("00:80:77:31:01:07"));
    }

    @Test
    public void aUsbPrinterIsListedOnceThePermissionIsGrantedAndCanBeChosen() throws IOException {
        printers("printer.a.model=PT-E550W", "printer.a.interface=usb", "printer.a.address=/dev/bus/usb/001/002",
                "printer.a.serial=U5678");
        StandInHost.grantPermissions();
        List<UsbDevice> attached = StandInHost.attachUsbPrinters(false);
        Activity shown = openPrinterScreen("PT-E550W");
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
