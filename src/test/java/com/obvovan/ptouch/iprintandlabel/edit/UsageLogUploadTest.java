package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.bflog.BfLogFactory;
import com.obvovan.bflog.UsageLogReceiver;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The usage log after a print: uploaded to the receiver at branalytics.baseUrl with analytics on, not with it off. */
@RunWith(RobolectricTestRunner.class)
public class UsageLogUploadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;
    private UsageLogReceiver receiver;
    private File received;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
        received = tmp.newFolder("received");
        receiver = UsageLogReceiver.start(new File("src/main/assets/BfLogger.properties"), received);
        PrinterScreen.printers(tmp, "output=printed", "printer.a.model=PT-D800W", "printer.a.interface=wifi",
                "printer.a.address=127.0.0.1", "printer.a.serial=K1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        receiver.stop();
        server.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    /** Through the EULA (analytics on) and the choice of the PT-D800W to Home. */
    private Activity home() {
        return EditorScreen.home(driver, "PT-D800W");
    }

    /** Home's first template printed on the Wi-Fi printer (chosen from the print options the first time). */
    private void printTemplate(Activity home, boolean choosePrinter) {
        EditorScreen.openTemplate(driver, home);
        if (choosePrinter) {
            tap(app.getString(R.string.edit_print));
            tap(app.getString(R.string.print));
            tap(app.getString(R.string.select_printer_btn_text));
            tap("127.0.0.1");
        }
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
    }

    private int pages() {
        return new File(tmp.getRoot(), "printed").list((d, n) -> n.startsWith("page-")).length;
    }

    /** What the receiver has kept once the upload thread is done (AppDriver.follow waits for the app's threads). */
    private String[] uploads() {
        driver.follow();
        return received.list();
    }

    /**
     * A print with analytics on (as the EULA leaves it) uploads the print event; turned off on the settings tab's usage
     * page, the next print uploads nothing.
     */
    @Test
    public void aPrintWithAnalyticsOnUploadsThePrintEventAndWithAnalyticsOffNothing() throws IOException {
        Activity home = home();
        printTemplate(home, true);

        String[] uploads = uploads();
        assertEquals(1, pages());
        StringBuilder logs = new StringBuilder();
        for (String u : uploads) logs.append(new String(Files.readAllBytes(new File(received, u).toPath())));
        assertTrue(logs.toString(), logs.toString().contains("\"printing.copies\""));

        driver.back(); // the editor, back to Home
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigationView);
        tap(tabs.getMenu().findItem(R.id.navigation_setting).getTitle().toString());
        tap(app.getString(R.string.setting_information));
        tap(app.getString(R.string.info_usage_information));
        CheckBox send = home.findViewById(R.id.send_info_check);
        assertTrue(send.isChecked());
        tap(app.getString(R.string.generic_ckbx_ga_title));
        driver.back();
        driver.back();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tabs.setSelectedItemId(R.id.navigation_layout);
        driver.follow();

        printTemplate(home, false);

        assertEquals(2, pages());
        assertEquals(java.util.Arrays.asList(uploads), java.util.Arrays.asList(uploads()));
    }

    /** A start with analytics off (as EventLogger.prepare makes its logger) clears the log kept while it was on. */
    @Test
    public void aStartWithAnalyticsOffClearsTheLogKeptBefore() throws IOException {
        String dataDir = app.getApplicationInfo().dataDir;
        File kept = new File(dataDir + "/log", "iPrintAndLabel");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "{\"printing.copies\":\"1\"}\n".getBytes(StandardCharsets.UTF_8));

        BfLogFactory.createLogger(app, dataDir + "/clientId.txt", dataDir + "/log", false);
        driver.follow();

        assertFalse(kept.exists());
    }
}
