package com.obvovan.ptouch.iprintandlabel.printerconnect;

import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.printers;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.pause;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.savedDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInWidi;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.dialog.PrinterNotFoundDialog;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.IOException;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Wi-Fi Direct printers and the screen when no printer is found: Home, the settings tab, the printer entry. */
@RunWith(RobolectricTestRunner.class)
public class FindWidiPrinterTest {
    private static final String SSID = "DIRECT-12-PT-D800W";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
    }

    @After
    public void tearDown() {
        StandInWidi.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    @Test
    public void aWifiDirectPrinterIsListedAndChoosingItJoinsItsNetworkAndMakesItCurrent() throws IOException {
        printers(tmp, "printer.d.model=PT-D800W", "printer.d.interface=wifi", "printer.d.address=127.0.0.1",
                "printer.d.serial=K5678", "printer.d.ssid=" + SSID);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        StandInWidi.register(app);
        PrinterScreen.open(driver, "PT-D800W");
        pause();

        Activity back = driver.tap(SSID);

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        WidiPrinterItem chosen = (WidiPrinterItem) BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterItem();
        assertEquals(SSID, chosen.getSsid());
        assertEquals("127.0.0.1", chosen.getIpAddress());
        assertEquals("PT_D800W", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());
        assertTrue(savedDevice(), savedDevice().contains(SSID));
    }

    @Test
    public void withNoPrinterTheNoPrinterRowShowsAndNotDetectedOpensThePrinterNotFoundDialog() throws IOException {
        printers(tmp);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Activity shown = PrinterScreen.open(driver, "PT-D800W");
        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(app.getString(R.string.not_connected)));

        pause();
        shown = driver.tap(app.getString(R.string.printer_not_detected));

        assertTrue(AppDriver.describe(shown), showing((FragmentActivity) shown, PrinterNotFoundDialog.class));
    }

    @Test
    public void withoutLocationTheLocationRowShowsAndLeadsToThePermissionOrTheGpsSetting() throws IOException {
        printers(tmp);
        Activity shown = PrinterScreen.open(driver, "PT-D800W");
        // the user refuses the location permission the printer screen asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        shown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        shown = driver.follow();
        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(app.getString(R.string.location_description)));
        String row = app.getString(R.string.gps_disable_setting_btn);

        pause();
        driver.tap(row);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, driver.external.get(driver.external.size() - 1).getAction());

        // the printer screen's own LocationManager: each activity has its own context (pom.xml)
        shadowOf((LocationManager) shown.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pause();
        driver.tap(row);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, driver.external.get(driver.external.size() - 1).getAction());
    }

    private static boolean showing(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return true;
        }
        return false;
    }
}
