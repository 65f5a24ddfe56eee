package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.obvovan.pns.labeleditorview.qrcode.object.QRCodeWifiObject;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.StandInContacts;
import com.obvovan.ptouch.iprintandlabel.StandInWidi;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.ptouch.lbxwrapper.Barcode;
import com.obvovan.ptouch.lbxwrapper.DateUnit;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import android.Manifest;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The editor's barcode, QR code and date/time inputs: a new object is added, a tapped one is changed. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDateTimeInputTest {
    private static final int EDIT_TEXT = com.obvovan.pns.labeleditorview.R.id.barcode_input_edit_text;
    private final String INSERT = RuntimeEnvironment.getApplication().getString(
            com.obvovan.pns.labeleditorview.R.string.font_insert_btn);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
    }

    @After
    public void tearDown() {
        server.stop();
        StandInWidi.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private EditLabelActivity editor() {
        return EditorScreen.newLabel(driver, "PT-D610BT");
    }

    /** The add-object sheet's group, then its child. */
    private void add(int group, String child) {
        tap("Add");
        tap(app.getString(group));
        tap(child);
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private void type(String id, String text) {
        type(id(id), text);
    }

    private void type(int id, String text) {
        EditText edit = driver.showingDialog().findViewById(id);
        edit.setText(text);
        driver.follow();
    }

    private static List<LbxObject> objects(EditLabelActivity editor) {
        return editor.labelView.mObjectManager.getObjectList();
    }

    private static <T> T last(EditLabelActivity editor, Class<T> kind) {
        List<LbxObject> list = objects(editor);
        LbxObject o = list.get(list.size() - 1);
        assertTrue(String.valueOf(o), kind.isInstance(o));
        return kind.cast(o);
    }

    /** A user's tap on the object, confirmed as a single tap once the double-tap time is over. */
    private void tapObject(EditLabelActivity editor, LbxObject object) {
        LabelView view = editor.labelView;
        Rect r = view.mObjectManager.getSelectedObjRect(object, view.mLbxCanvas);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.follow();
    }

    /** The label saved under this name, as the save-as dialog does: its label.xml. */
    private String savedLabelXml(String name) throws Exception {
        tap(app.getString(R.string.edit_save));
        ((EditText) driver.showingDialog().findViewById(R.id.edit_save_label_edit)).setText(name);
        tap(app.getString(R.string.save));
        try (ZipFile zip = new ZipFile(new File(TheDir.getSavedQlOrPtPath(false), name + ".lbx"))) {
            return new String(zip.getInputStream(zip.getEntry("label.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aCode128BarcodeIsAddedThenTappedAndChangedAndUndone() throws Exception {
        EditLabelActivity editor = editor();
        int before = objects(editor).size();

        add(R.string.all_add_object_barcode, "CODE128");
        type(EDIT_TEXT, "ABC-123");
        tap(INSERT);

        assertEquals(before + 1, objects(editor).size());
        Barcode barcode = last(editor, Barcode.class);
        assertEquals(Barcode.CodeProtocol.CODE128, barcode.getProtocol());
        assertEquals("ABC-123", barcode.getData());
        assertSame(barcode, editor.labelView.getSelectedObj());

        tapObject(editor, barcode);
        assertEquals(AppDriver.describe(editor), "ABC-123",
                ((EditText) driver.showingDialog().findViewById(EDIT_TEXT)).getText().toString());
        type(EDIT_TEXT, "XYZ 9");
        tap(INSERT);

        assertEquals(before + 1, objects(editor).size());
        assertEquals("XYZ 9", last(editor, Barcode.class).getData());
        tap(app.getString(R.string.edit_undo));
        assertEquals("ABC-123", last(editor, Barcode.class).getData());
        String xml = savedLabelXml("Code");
        assertTrue(xml, xml.contains("<barcode:barcodeStyle protocol=\"CODE128\"") && xml.contains("<pt:data>ABC-123</pt:data>"));
    }

    @Test
    public void emptyBarcodeDataIsRefusedWithTheProtocolsMessage() {
        EditLabelActivity editor = editor();
        int before = objects(editor).size();

        add(R.string.all_add_object_barcode, "CODE128");
        String shows = AppDriver.describe(editor);
        assertTrue(shows, shows.contains(app.getString(com.obvovan.pns.labeleditorview.R.string.barcode_info_CODE128)));
        try {
            tap(INSERT);
            fail("Insert taken with no data: " + AppDriver.describe(editor));
        } catch (AssertionError disabled) {
            assertTrue(disabled.getMessage(), disabled.getMessage().contains("disabled"));
        }
        type(EDIT_TEXT, "é");
        assertEquals("", ((EditText) driver.showingDialog().findViewById(EDIT_TEXT)).getText().toString());

        assertEquals(before, objects(editor).size());
        assertNotNull(driver.showingDialog());
        assertFalse(editor.labelView.undo.canUndo());
    }

    @Test
    public void aDateSevenDaysAheadAndThePrintTimeAreAdded() throws Exception {
        EditLabelActivity editor = editor();

        add(R.string.all_add_object_timestamp, app.getString(R.string.add_timestamp_date));
        tap("Print date");
        tap("Move the date");
        type("add_subtract_edit_text", "7");
        tap(INSERT);
        Datetime date = last(editor, Datetime.class);
        add(R.string.all_add_object_timestamp, app.getString(R.string.add_timestamp_time));
        tap("Print time");
        tap(INSERT);
        Datetime time = last(editor, Datetime.class);

        assertTrue(date.getDateOrTime());
        assertTrue(date.isAuto());
        assertTrue(date.isForward());
        assertEquals(DateUnit.Days, date.getForwardUnit());
        assertEquals(7, date.getForwardPeriod());
        assertFalse(time.getDateOrTime());
        assertTrue(time.isAuto());
        assertFalse(time.isForward());
        String xml = savedLabelXml("Dates");
        assertTrue(xml, xml.contains("mode=\"DATE\"") && xml.contains("forwardPeriod=\"7\"") && xml.contains("mode=\"TIME\""));
    }

    /** The QR code input, switched from text to this type. */
    private void qrCode(String type) {
        add(R.string.all_add_object_barcode, "QR Code");
        tap("Text");
        tap(type);
    }

    @Test
    public void aQrCodeOfATypedUrlIsAdded() throws Exception {
        EditLabelActivity editor = editor();

        qrCode("URL");
        driver.type("example.com/shop");
        driver.key("ENTER");
        tap(INSERT);

        Barcode qr = last(editor, Barcode.class);
        assertEquals(Barcode.CodeProtocol.QR_CODE, qr.getProtocol());
        assertEquals("http://example.com/shop", qr.getData());
        String xml = savedLabelXml("Shop");
        assertTrue(xml, xml.contains("<barcode:barcodeStyle protocol=\"QRCODE\"") && xml.contains("<pt:data>http://example.com/shop</pt:data>"));
    }

    @Test
    public void aQrCodeOfAWifiNetworkPickedFromTheScanWithItsPasswordIsAdded() throws Exception {
        PrinterScreen.printers(tmp, "printer.a.model=PT-D800W", "printer.a.interface=wifi", "printer.a.address=127.0.0.1",
                "printer.a.ssid=DIRECT-12-PT-D800W");
        StandInWidi.register(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EditLabelActivity editor = editor();

        qrCode("Wi-Fi");
        tap("Select the network");
        tap("DIRECT-12-PT-D800W");
        type("wifi_fragment_password_edit_txt", "pa;ss");
        tap(INSERT);

        assertEquals("WIFI:S:DIRECT-12-PT-D800W;T:WPA;P:pa\\;ss;;", last(editor, Barcode.class).getData());
    }

    /** Data another app wrote: an open network's empty password, a name that holds "WPA". */
    @Test
    public void aQrCodeOfAnOpenWifiNetworkIsRead() {
        QRCodeWifiObject wifi = (QRCodeWifiObject) new QRCodeWifiObject().parseQRCodeData("WIFI:S:Cafe WPA2;T:WPA;P:;;");

        assertEquals("Cafe WPA2", wifi.getSsid());
        assertEquals("WPA/WPA2", wifi.getNetworkType());
        assertEquals("", wifi.getPassword());
    }

    @Test
    public void aQrVcardOfAnImportedContactIsAdded() {
        StandInContacts.register(driver);
        StandInContacts.grantPermission();
        EditLabelActivity editor = editor();

        qrCode("Contact");
        tap("Import from contacts");
        tap(INSERT);

        String vcard = last(editor, Barcode.class).getData();
        assertTrue(vcard, vcard.startsWith("BEGIN:VCARD\n") && vcard.endsWith("END:VCARD"));
        assertTrue(vcard, vcard.contains("Lee") && vcard.contains("Anna") && vcard.contains("555-0100"));
        assertTrue(vcard, vcard.contains("anna.lee@example.com") && vcard.contains("ORG:Spice Co"));
    }

    /** Data too long for any QR code: refused with its message, the input stays; shortened, its phone and mail stay in. */
    @Test
    public void aQrVcardTooLongKeepsItsPhoneAndMailOnceShortened() {
        StandInContacts.register(driver);
        StandInContacts.grantPermission();
        EditLabelActivity editor = editor();
        int before = objects(editor).size();
        qrCode("Contact");
        tap("Import from contacts");
        EditText company = (EditText) AppDriver.find(driver.showingDialog().getWindow().getDecorView(), "Spice Co");

        company.setText("Spice Co" + " and Sons".repeat(400));
        tap(INSERT);
        android.app.Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.obvovan.pns.labeleditorview.R.string.qr_code_length_over_error),
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.follow();
        company.setText("Spice Co");
        tap(INSERT);

        assertEquals(before + 1, objects(editor).size());
        String vcard = last(editor, Barcode.class).getData();
        assertTrue(vcard, vcard.contains("555-0100") && vcard.contains("anna.lee@example.com"));
    }
}
