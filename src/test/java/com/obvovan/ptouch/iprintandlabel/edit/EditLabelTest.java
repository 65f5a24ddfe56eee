package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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

/** The label editor as a user runs it from Home: the label opens, prints on a Wi-Fi printer and is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditLabelTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;
    private File output;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
        output = new File(tmp.getRoot(), "printed");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private void printers(String... lines) throws IOException {
        PrinterScreen.printers(tmp, lines);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Home, whose first tab is the layouts tab. */
    private Activity home(String model) {
        return EditorScreen.home(driver, model);
    }

    private EditLabelActivity openTemplate(Activity home) {
        return EditorScreen.openTemplate(driver, home);
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    private static int inkPixels(View labelView) {
        Bitmap shot = Bitmap.createBitmap(labelView.getWidth(), labelView.getHeight(), Bitmap.Config.ARGB_8888);
        labelView.draw(new Canvas(shot));
        int background = labelView.getResources().getColor(R.color.cor_edit_label_bg, null);
        int ink = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int p = shot.getPixel(x, y);
                if (p != background && p != 0xFFFFFFFF && p != 0) ink++;
            }
        }
        return ink;
    }

    @Test
    public void aTemplateOpensInTheEditorWithItsObjectsDrawn() {
        EditLabelActivity editor = openTemplate(home("PT-D610BT"));

        assertTrue(editor.labelView.mObjectManager.getObjectList().size() > 0);
        assertTrue(editor.labelView.getWidth() > 0);
        assertTrue(inkPixels(editor.labelView) > 0);
        assertEquals(TheDir.getTempLbxFilePath(editor), editor.getPrintParameter().getFilePath());
        String shows = AppDriver.describe(editor);
        assertTrue(shows, shows.contains(app.getString(R.string.edit_print)));
        assertTrue(shows, shows.contains(app.getString(R.string.edit_save)));
    }

    /** A user's tap on the label view at (x, y), confirmed as a single tap once the double-tap time is over. */
    private void tapAt(View view, int x, int y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.follow();
    }

    @Test
    public void aTappedObjectIsDeletedAndUndoBringsItBack() {
        EditLabelActivity editor = openTemplate(home("PT-D610BT"));
        LabelView label = editor.labelView;
        int objects = label.mObjectManager.getObjectList().size();
        Rect first = label.mObjectManager.getSelectedObjRect(label.mObjectManager.getObjectList().get(0),
                label.mLbxCanvas);

        tapAt(label, first.centerX(), first.centerY());
        assertNotNull(label.getSelectedObj());
        tap(app.getString(R.string.edit_bottom_delete));

        assertEquals(objects - 1, label.mObjectManager.getObjectList().size());
        tap(app.getString(R.string.edit_undo));
        assertEquals(objects, label.mObjectManager.getObjectList().size());
    }

    /** Where the label view shows this object, in screen pixels. */
    private static Rect onScreen(LabelView label, int index) {
        Rect r = label.mObjectManager.getSelectedObjRect(label.mObjectManager.getObjectList().get(index),
                label.mLbxCanvas);
        int[] at = new int[2];
        label.getLocationOnScreen(at);
        r.offset(at[0], at[1]);
        return r;
    }

    @Test
    public void aDraggedObjectMovesItsCornerHandleResizesItAndUndoPutsItBack() {
        EditLabelActivity editor = openTemplate(home("PT-D610BT"));
        LabelView label = editor.labelView;
        Rect before = new Rect(label.mObjectManager.getObjectList().get(0).getObjRect());
        Rect shown = onScreen(label, 0);

        driver.touch(shown.left + 40, shown.centerY());
        shown = onScreen(label, 0); // the selected object's bar takes room: the label shows elsewhere
        driver.drag(shown.left + 40, shown.centerY(), shown.left + 40, shown.centerY() + 30);
        Rect moved = new Rect(label.mObjectManager.getObjectList().get(0).getObjRect());
        assertTrue(moved.toShortString(), moved.top > before.top);
        assertEquals(before.width(), moved.width());
        assertEquals(before.height(), moved.height());

        shown = onScreen(label, 0);
        driver.drag(shown.left, shown.top, shown.left + 48, shown.top + 12);
        Rect resized = label.mObjectManager.getObjectList().get(0).getObjRect();
        assertTrue(resized.toShortString(), resized.width() < moved.width());

        tap(app.getString(R.string.edit_undo));
        assertEquals(moved, label.mObjectManager.getObjectList().get(0).getObjRect());
        tap(app.getString(R.string.edit_undo));
        assertEquals(before, label.mObjectManager.getObjectList().get(0).getObjRect());
    }

    /** Print, with no printer chosen yet: the print options lead to the printer screen, the Wi-Fi printer is chosen. */
    private Activity printOnChosenPrinter() {
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        tap(app.getString(R.string.select_printer_btn_text));
        Activity editor = tap("127.0.0.1");
        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        tap(app.getString(R.string.edit_print));
        return tap(app.getString(R.string.print));
    }

    private String[] pages() {
        String[] pages = output.list((d, n) -> n.startsWith("page-"));
        return pages == null ? new String[0] : pages;
    }

    private static String[] printLog() {
        return new File(TheDir.getHistoryPath()).list((d, n) -> n.endsWith(".lbx"));
    }

    @Test
    public void printingOnTheChosenWifiPrinterWritesThePageAndThePrintLog() throws IOException {
        printers("output=printed", "printer.a.model=PT-D800W", "printer.a.interface=wifi", "printer.a.address=127.0.0.1",
                "printer.a.serial=K1234");
        openTemplate(home("PT-D800W"));

        Activity editor = printOnChosenPrinter();

        assertEquals(AppDriver.describe(editor), 1, pages().length);
        assertEquals(1, printLog().length);
        assertFalse(AppDriver.describe(editor), AppDriver.describe(editor).contains(app.getString(R.string.printing)));
    }

    @Test
    public void aPrinterWithItsCoverOpenShowsTheErrorAndLogsNothing() throws IOException {
        printers("output=printed", "printer.a.model=PT-D800W", "printer.a.interface=wifi", "printer.a.address=127.0.0.1",
                "printer.a.serial=K1234", "printer.a.status=CoverOpen");
        openTemplate(home("PT-D800W"));

        Activity editor = printOnChosenPrinter();

        assertTrue(AppDriver.describe(editor), AppDriver.describe(editor).contains(app.getString(R.string.ERROR_COVER_OPEN)));
        assertEquals(0, pages().length);
        assertEquals(0, printLog().length);
    }

    private static String myLabels(Activity home) {
        StringBuilder sb = new StringBuilder();
        collect(home.findViewById(R.id.my_label_lv), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) sb.append('|').append(((android.widget.TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @Test
    public void savingUnderTheOfferedNameListsTheLabelInMyLabels() {
        openTemplate(home("PT-D610BT"));

        tap(app.getString(R.string.edit_save));
        Activity editor = tap(app.getString(R.string.save)); // the name offered: the template's

        File saved = new File(TheDir.getSavedQlOrPtPath(false), "Spice jar.lbx");
        assertTrue(AppDriver.describe(editor), saved.isFile());
        Activity home = driver.back(); // saved: nothing to discard
        assertTrue(AppDriver.describe(home), home instanceof HomeActivity);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_my_label);
        driver.follow();
        assertTrue(myLabels(home), myLabels(home).contains("|PT|Spice jar|"));
    }

    @Test
    public void aNameThatExistsIsRefusedAndTheSavedLabelKept() throws Exception {
        Activity home = home("PT-D610BT");
        File existing = new File(TheDir.getSavedQlOrPtPath(false), "Spice jar.lbx");
        Files.copy(new File(TheDir.getSimpleLabelFilePath()).toPath(), existing.toPath());
        byte[] before = Files.readAllBytes(existing.toPath());
        openTemplate(home);

        tap(app.getString(R.string.edit_save));
        Activity editor = tap(app.getString(R.string.save));

        assertTrue(AppDriver.describe(editor), AppDriver.describe(editor).contains(app.getString(R.string.file_exist_msg)));
        assertArrayEquals(before, Files.readAllBytes(existing.toPath()));
    }
}
