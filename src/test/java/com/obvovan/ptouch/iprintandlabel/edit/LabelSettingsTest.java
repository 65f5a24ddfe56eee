package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The label's printer settings from the editor's header: a new label's tape and length are changed, which the header
 * and the printed page show; a printer with other tape reports the mismatch; a length over the media's maximum is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelSettingsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;
    private File output;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
        output = new File(tmp.getRoot(), "printed");
        PrinterScreen.printers(tmp, "output=printed",
                "printer.tape24.model=PT-D800W", "printer.tape24.interface=wifi", "printer.tape24.address=127.0.0.2",
                "printer.tape24.serial=tape24", "printer.tape24.media=Width24mm",
                "printer.tape12.model=PT-D800W", "printer.tape12.interface=wifi", "printer.tape12.address=127.0.0.3",
                "printer.tape12.serial=tape12", "printer.tape12.media=Width12mm");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferencesUtility.setUnitPre(app, "MM"); // the user's unit: lengths are typed in mm
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    /**
     * A new label of the PT-D800W, with the printer at this address chosen through the print options (none was
     * chosen before), back in the editor.
     */
    private EditLabelActivity newLabelOn(String address) {
        EditorScreen.newLabel(driver, "PT-D800W");
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        tap(app.getString(R.string.select_printer_btn_text));
        Activity editor = tap(address);
        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        return (EditLabelActivity) editor;
    }

    /** The header's set button; in the settings this tape is chosen from the width list. */
    private Dialog settingsWithTape(String tape) {
        tap(app.getString(R.string.printer_info_set_btn));
        Dialog settings = driver.showingDialog();
        choose(settings, tape);
        return settings;
    }

    /**
     * The width list opened and this tape tapped in it (the list shows as a dialog over the settings). Robolectric's
     * spinner reports the choice at once and again at its next layout, which a device does not: the next tap comes
     * before that layout.
     */
    private void choose(Dialog settings, String tape) {
        settings.findViewById(R.id.width_spinner).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (tape.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
    }

    /** A fixed length, typed in the length box. */
    private void fixedLength(Dialog settings, String mm) {
        tap(app.getString(R.string.setting_length));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        driver.follow();
        ((TextView) settings.findViewById(R.id.set_length_edit)).setText(mm);
    }

    private String header(EditLabelActivity editor) {
        return ((TextView) editor.findViewById(R.id.printerView)).getText() + " / "
                + ((TextView) editor.findViewById(R.id.text_paper)).getText();
    }

    private String[] pages() {
        String[] pages = output.list((d, n) -> n.startsWith("page-"));
        return pages == null ? new String[0] : pages;
    }

    private Activity print() {
        tap(app.getString(R.string.edit_print));
        return tap(app.getString(R.string.print));
    }

    @Test
    public void theNewTapeAndLengthAreShownAndPrintedOnThePrinterWithThatTape() {
        EditLabelActivity editor = newLabelOn("127.0.0.2");
        assertEquals("PT-D800W (connected) / Media: 12mm", header(editor));

        Dialog settings = settingsWithTape("24mm");
        fixedLength(settings, "50");
        tap(app.getString(R.string.ok));

        assertEquals("PT-D800W (connected) / Media: 24mm × 50mm", header(editor));
        print();
        String[] pages = pages();
        assertEquals(AppDriver.describe(editor), 1, pages.length);
        Bitmap page = BitmapFactory.decodeFile(new File(output, pages[0]).getPath());
        assertEquals(Math.round(50 / 25.4 * 180), Math.max(page.getWidth(), page.getHeight())); // 180 dpi
    }

    @Test
    public void checkMediaChoosesTheTapeThePrinterHolds() {
        newLabelOn("127.0.0.2");
        tap(app.getString(R.string.printer_info_set_btn));
        Dialog settings = driver.showingDialog();

        tap(app.getString(R.string.setting_check_media));

        assertEquals("24mm", ((Spinner) settings.findViewById(R.id.width_spinner)).getSelectedItem().toString());
    }

    @Test
    public void thePrinterWithOtherTapeReportsTheMismatchAndPrintsNothing() {
        newLabelOn("127.0.0.3");
        settingsWithTape("24mm");
        tap(app.getString(R.string.ok));

        Activity shown = print();

        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(app.getString(R.string.ERROE_PT_WRONG_LABEL)));
        assertEquals(0, pages().length);
    }

    @Test
    public void aLengthOverTheMediasMaximumIsRefusedWithTheMessage() {
        EditLabelActivity editor = newLabelOn("127.0.0.2");
        Dialog settings = settingsWithTape("24mm");
        fixedLength(settings, "900");
        choose(settings, "HS 23.6mm"); // heat-shrink tube: at most 499 mm

        Activity shown = tap(app.getString(R.string.ok));

        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(app.getString(R.string.exceed_max_label_length_alert)));
        assertTrue(header(editor), header(editor).endsWith(" × 499mm"));
    }
}
