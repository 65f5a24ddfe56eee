package com.obvovan.ptouch.iprintandlabel.printerconnect;

import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.pause;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.printers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInWidi;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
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

/** NFC printer setup: a tag's printer URI, handed to the app by the system as NDEF_DISCOVERED while Home shows. */
@RunWith(RobolectricTestRunner.class)
public class UriSettingActivityTest {
    private static final String SSID = "DIRECT-12-PT-D800W";
    private static final String TAG = "com.obvovan.pns://prn/act/c?m=PT-D800W";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        ShadowLbxCore.reset();
        printers(tmp, "printer.d.model=PT-D800W", "printer.d.interface=wifi", "printer.d.address=127.0.0.1",
                "printer.d.serial=K5678", "printer.d.ssid=" + SSID,
                "printer.w.model=PT-P750W", "printer.w.interface=wifi", "printer.w.address=127.0.0.2",
                "printer.w.serial=W0001", "printer.w.node=BRWOFFICE");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StandInWidi.register(app);
    }

    @After
    public void tearDown() {
        StandInWidi.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    /** From the first start with a PT-D610BT to Home, then the tag read. */
    private Activity readTag(String uri) {
        driver.launch();
        driver.tap(app.getString(R.string.eula_btn_yes));
        for (int i = 0; i < 5 && !(driver.top() instanceof WelcomeActivity); i++) driver.follow();
        driver.tap("PT-D610BT");
        driver.tap("Start");
        pause();
        Activity shown = driver.startFromHost(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(uri)));
        for (int i = 0; i < 5 && !(shown instanceof HomeActivity) && driver.showingDialog() == null; i++) {
            shown = driver.follow();
        }
        return shown;
    }

    /** The printer is made current before its media is read: these printers report none, the app says so. */
    private Activity mediaNotDetected(Activity shown) {
        String message = app.getString(R.string.message_media_not_detected);
        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(message));
        pause();
        return driver.tap(app.getString(android.R.string.ok));
    }

    private String settingsTab(Activity home) {
        pause();
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigationView);
        return AppDriver.describe(driver.tap(tabs.getMenu().findItem(R.id.navigation_setting).getTitle().toString()));
    }

    @Test
    public void aTagWithTheWifiDirectPrinterJoinsItAndMakesItCurrent() throws IOException {
        Activity home = mediaNotDetected(readTag(TAG + "&widi=S:" + SSID + ";T:1;P:12345678"));

        assertTrue(AppDriver.describe(home), home instanceof HomeActivity);
        WidiPrinterItem chosen = (WidiPrinterItem) BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterItem();
        assertEquals(SSID, chosen.getSsid());
        assertEquals("127.0.0.1", chosen.getIpAddress());
        assertTrue(PrinterScreen.savedDevice(), PrinterScreen.savedDevice().contains(SSID));
        String settings = settingsTab(home);
        assertTrue(settings, settings.contains("PT-D800W"));
    }

    /** A tag's Wi-Fi node is looked for on the network first (among PT-P750W printers, UriSettingActivity's list). */
    @Test
    public void aTagWithAWifiNodeOnTheNetworkMakesThatPrinterCurrent() {
        Activity home = mediaNotDetected(readTag("com.obvovan.pns://prn/act/c?m=PT-P750W&wifi=S:OFFICE;N:BRWOFFICE"
                + "&widi=S:" + SSID + ";T:1;P:12345678"));

        assertTrue(AppDriver.describe(home), home instanceof HomeActivity);
        WifiPrinterItem chosen = (WifiPrinterItem) BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterItem();
        assertEquals("127.0.0.2", chosen.getIpAddress());
    }

    @Test
    public void aTagWithNoConnectionShowsTheCommunicationErrorAndKeepsThePrinter() {
        Activity shown = readTag(TAG);

        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(app.getString(R.string.ERROR_COMMUNICATION_ERROR)));
        assertEquals("PT_D610BT", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());
    }
}
