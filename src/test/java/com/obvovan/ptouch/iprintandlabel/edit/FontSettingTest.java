package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.ObjectType;
import com.obvovan.ptouch.lbxwrapper.Text;
import com.obvovan.ptouch.lbxwrapper.TextControl;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The font settings of a typed text in the editor: style, font and arrangement tabs, undo, the style kept. */
@RunWith(RobolectricTestRunner.class)
public class FontSettingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;
    private File output;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
        output = new File(tmp.getRoot(), "printed");
        PrinterScreen.printers(tmp, "output=printed", "printer.a.model=PT-D800W", "printer.a.interface=wifi",
                "printer.a.address=127.0.0.1", "printer.a.serial=K1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    /** Home's first template, "Spice jar", opened in the editor for a PT-D800W. */
    private EditLabelActivity editor() {
        return EditorScreen.openTemplate(driver, EditorScreen.home(driver, "PT-D800W"));
    }

    /** A text added from the add-object sheet, typed and done: it stays selected. */
    private Text typed(EditLabelActivity editor, String s) {
        tap("Add");
        tap(app.getString(R.string.all_add_object_text));
        ((EditText) editor.findViewById(R.id.edit_text_view)).setText(s);
        tap(app.getString(R.string.edit_bottom_done));
        return (Text) editor.labelView.getSelectedObj();
    }

    /** The selected object's bar: font setting. */
    private void openFontSetting(EditLabelActivity editor) {
        tap(app.getString(R.string.edit_bottom_font_setting));
        assertNotNull(AppDriver.describe(editor), driver.showingDialog());
    }

    private Text textShowing(EditLabelActivity editor, String s) {
        for (LbxObject o : editor.labelView.mObjectManager.getObjectList()) {
            if (o instanceof Text && s.equals(((Text) o).getText())) return (Text) o;
        }
        throw new AssertionError("no text " + s);
    }

    private int inkOfLastPage() throws IOException {
        String[] pages = output.list((d, n) -> n.startsWith("page-"));
        java.util.Arrays.sort(pages);
        BufferedImage page = ImageIO.read(new File(output, pages[pages.length - 1]));
        int ink = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                if ((page.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) ink++;
            }
        }
        return ink;
    }

    @Test
    public void aTypedTextMadeBoldAndLargerIsSavedAndPrintedSoAndUndoBringsTheOldStyleBack() throws Exception {
        EditLabelActivity editor = editor();
        Text text = typed(editor, "JAR");
        int size = text.getFontSize();
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        tap(app.getString(R.string.select_printer_btn_text));
        tap("127.0.0.1");
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        int inkBefore = inkOfLastPage();

        openFontSetting(editor);
        tap("Bold");
        tap("Larger");
        tap("Larger");
        tap(app.getString(R.string.tab_title_font));
        tap("monospace");
        tap(app.getString(R.string.tab_title_arrange));
        tap(app.getString(R.string.font_setting_arrange_wrap_text));
        driver.back();

        assertTrue(text.isBold());
        assertEquals(size + 2, text.getFontSize());
        tap(app.getString(R.string.edit_save));
        tap(app.getString(R.string.save));
        try (ZipFile lbx = new ZipFile(new File(TheDir.getSavedQlOrPtPath(false), "Spice jar.lbx"))) {
            String xml = new String(lbx.getInputStream(lbx.getEntry("label.xml")).readAllBytes(), StandardCharsets.UTF_8);
            String font = xml.substring(xml.lastIndexOf("<text:ptFontInfo>"));
            assertTrue(font, font.contains("name=\"monospace\"") && font.contains("weight=\"700\"")
                    && font.contains("size=\"" + (size + 2) + "pt\"") && font.contains("control=\"LONGTEXT\""));
        }
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        assertTrue(inkOfLastPage() > inkBefore);

        openFontSetting(editor);
        tap("Italic");
        driver.back();
        tap(app.getString(R.string.edit_undo));
        Text undone = textShowing(editor, "JAR");
        assertTrue(undone.isBold());
        assertFalse(undone.isItalic());
    }

    @Test
    public void theChosenFontIsSetAndTheNextTextStartsWithTheLastStyleButNotTheNextDate() {
        EditLabelActivity editor = editor();
        Text text = typed(editor, "SALT");
        openFontSetting(editor);
        tap("Bold");
        tap(app.getString(R.string.tab_title_font));
        tap("monospace");
        driver.back();

        assertEquals("monospace", text.getFontName());
        Text next = typed(editor, "PEPPER");
        assertTrue(next.isBold());
        assertEquals("monospace", next.getFontName());
        LabelView label = editor.labelView; // a date as the sheet's timestamp item will add it
        label.mObjectManager.add(label.addObject(ObjectType.DATETIME));
        label.onCompleteObjectAdd();
        Datetime date = (Datetime) label.getSelectedObj();
        assertFalse(date.isBold());
        assertFalse("monospace".equals(date.getFontName()));
    }

    @Test
    public void theArrangeSwitchesSetHowTheTextFitsItsFrame() {
        EditLabelActivity editor = editor();
        Text text = typed(editor, "OIL");
        openFontSetting(editor);
        tap(app.getString(R.string.tab_title_arrange));

        tap(app.getString(R.string.text_arrange_width));
        assertEquals(TextControl.FIXEDFRAME, text.getControl());
        tap(app.getString(R.string.text_arrange_height));
        assertEquals(TextControl.FREE, text.getControl());
        tap(app.getString(R.string.font_setting_arrange_wrap_text)); // wrap turns fit width off
        assertEquals(TextControl.LONGTEXTFIXED, text.getControl());
        tap(app.getString(R.string.text_arrange_height));
        assertEquals(TextControl.LONGTEXT, text.getControl());
        tap(app.getString(R.string.font_setting_arrange_wrap_text));
        assertEquals(TextControl.AUTOLEN, text.getControl());
        assertFalse(driver.showingDialog().findViewById(R.id.adjust_height_lay).isEnabled());
    }
}
