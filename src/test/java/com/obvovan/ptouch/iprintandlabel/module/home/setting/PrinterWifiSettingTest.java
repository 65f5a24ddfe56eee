package com.obvovan.ptouch.iprintandlabel.module.home.setting;

import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.printers;
import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInHost;
import com.obvovan.ptouch.iprintandlabel.StandInWidi;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;
import com.obvovan.ptouch.wirelesssettingcommandcreator.InfrastructureWiFiSetter;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Putting a Wi-Fi Direct QL printer onto the user's Wi-Fi network from Home's settings tab. */
@RunWith(RobolectricTestRunner.class)
public class PrinterWifiSettingTest {
    private static final String PRINTER_AP = "DIRECT-34-QL-820NWB";
    private static final String HOME = "HomeNet";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ReflectiveOperationException {
        ShadowLbxCore.reset();
        java.lang.reflect.Field last = Common.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        StandInWidi.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    /**
     * A QL-820NWB on Wi-Fi Direct: first start (the model chosen is one the welcome list shows without scrolling), the
     * printer chosen by its access point on the printer screen, back on Home's settings tab.
     */
    private Activity settingsWithWidiQlPrinter() throws IOException {
        printers(tmp, "output=out", "printer.q.model=QL-820NWB", "printer.q.interface=wifi",
                "printer.q.address=127.0.0.1", "printer.q.serial=Q1234", "printer.q.firmware=125",
                "printer.q.ssid=" + PRINTER_AP, "networks=" + HOME);
        StandInHost.grantPermissions();
        StandInWidi.register(app);
        PrinterScreen.open(driver, "PT-D800W");
        pause();
        Activity back = driver.tap(PRINTER_AP);
        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        driver.follow();
        return back;
    }

    /** Taps the Wi-Fi entry, picks the home network in the SSID list and types the password. */
    private Dialog enterNetwork(String password) {
        pause();
        driver.tap(app.getString(R.string.wifi_title));
        pause();
        driver.tap(app.getString(R.string.set_wifi_ssid_select));
        pause();
        driver.tap(HOME);
        Dialog dialog = driver.showingDialog();
        assertEquals(HOME, ((TextView) dialog.findViewById(R.id.selected_wifi_name)).getText().toString());
        driver.type(password);
        pause();
        return dialog;
    }

    /** The fields of the Wi-Fi setting command the printer received (tag, then value). */
    private Map<Character, byte[]> received() throws IOException {
        File[] sent = new File(tmp.getRoot(), "out").listFiles((d, n) -> n.startsWith("data-"));
        assertEquals(1, sent == null ? 0 : sent.length);
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(sent[0].toPath()));
        assertEquals(0x1b, in.get());
        assertEquals('i', in.get());
        assertEquals('W', in.get());
        int length = in.getShort();
        assertEquals(in.remaining(), length);
        Map<Character, byte[]> fields = new HashMap<>();
        while (in.hasRemaining()) {
            char tag = (char) in.get();
            byte[] value = new byte[in.getShort()];
            in.get(value);
            fields.put(tag, value);
        }
        return fields;
    }

    @Test
    public void theWifiEntryOfAWifiDirectQlPrinterSendsTheNetworkToThePrinter() throws IOException {
        Activity home = settingsWithWidiQlPrinter();
        assertEquals(AppDriver.describe(home), View.VISIBLE, home.findViewById(R.id.printer_connect_wifi).getVisibility());

        enterNetwork("home-pass-123");
        driver.tap(app.getString(R.string.ok));
        for (int i = 0; i < 3 && !AppDriver.describe(home).contains(app.getString(R.string.ssid_printer_connect_success_msg)); i++) {
            driver.follow();
        }

        // the printer got the network: infrastructure mode, WPA/WPA2-PSK with TKIP+AES, then a restart
        Map<Character, byte[]> command = received();
        assertEquals(HOME, new String(command.get('S')));
        assertEquals("home-pass-123", new String(command.get('P')));
        assertEquals(1, command.get('M')[0]);
        assertEquals(1, command.get('R')[0]);
        assertEquals(InfrastructureWiFiSetter.Encryption.tkipAes.value, command.get('E')[0]);
        assertEquals(InfrastructureWiFiSetter.Authentication.wpaPsk.value, command.get('A')[0]);
        // the phone can't follow it (the stand-in Wi-Fi joins only the printers' access points): the app says the printer
        // is on the network and keeps it as a Wi-Fi printer to find there
        assertTrue(AppDriver.describe(home), AppDriver.describe(home).contains(app.getString(R.string.ssid_printer_connect_success_msg)));
        assertTrue(BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterItem() instanceof WifiPrinterItem);
        assertEquals(HOME, CommonUtility.getSavedSsIdName(app));
        assertEquals(View.GONE, home.findViewById(R.id.printer_connect_wifi).getVisibility());
        // the setting's outcome is logged for the usage information the user agreed to send
        assertTrue(PreferencesUtility.getWifiSettingLog(app).toString(),
                PreferencesUtility.getWifiSettingLog(app).get("wifiSetting.settingInfo.setResult").contains("Done"));
    }

    @Test
    public void aPasswordTooShortForWpaIsRefusedAndNothingIsSent() throws IOException {
        settingsWithWidiQlPrinter();

        enterNetwork("short");
        driver.tap(app.getString(R.string.ok));

        assertEquals(app.getString(R.string.check_password_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        File[] sent = new File(tmp.getRoot(), "out").listFiles((d, n) -> n.startsWith("data-"));
        assertEquals(0, sent == null ? 0 : sent.length);
    }
}
