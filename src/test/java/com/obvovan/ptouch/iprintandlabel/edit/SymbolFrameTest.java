package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.obvovan.pns.labeleditorview.labelobject.SymbolInputActivity;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.lbxwrapper.Frame;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.Symbol;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The symbol and frame chooser from the editor's add-object sheet: the choice is added, or replaces a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class SymbolFrameTest {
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
    }

    private EditLabelActivity newLabel() {
        return EditorScreen.newLabel(driver, "PT-D610BT");
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    /** A tap on the label at (x, y): on the object selected, it edits the object (its chooser). */
    private Activity tapAt(LabelView label, int x, int y) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        long down = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return driver.follow();
    }

    /** The label's one object of this kind. */
    private static <T> T one(List<LbxObject> objects, Class<T> kind) {
        T found = null;
        for (LbxObject o : objects) {
            if (kind.isInstance(o)) {
                assertNull(found);
                found = kind.cast(o);
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void aSymbolOfTheSecondCategoryAndAFrameAreAddedAndSaved() throws IOException {
        EditLabelActivity editor = newLabel();
        List<LbxObject> objects = editor.labelView.mObjectManager.getObjectList();

        tap("Add");
        Activity chooser = tap(app.getString(R.string.all_add_object_symbol));
        assertTrue(AppDriver.describe(chooser), chooser instanceof SymbolInputActivity);
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.symbol_it)); // the second category's tab
        assertEquals(editor, tap("PT Dingbats 3 39"));
        Symbol symbol = one(objects, Symbol.class);
        assertEquals("PT Dingbats 3", symbol.getFontName());
        assertEquals(39, symbol.getCode());

        tap("Add");
        tap(app.getString(R.string.all_add_object_frame));
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.frame_wave));
        assertEquals(editor, tap(app.getString(com.obvovan.pns.labeleditorview.R.string.frame_wave) + " 2"));
        Frame frame = one(objects, Frame.class);
        assertEquals(Frame.FrameCategory.thinFrames, frame.getCategory());
        assertEquals(8, frame.getStyle());

        tap(app.getString(R.string.edit_save));
        ((EditText) driver.showingDialog().findViewById(R.id.edit_save_label_edit)).setText("Symbols");
        tap(app.getString(R.string.save));
        try (ZipFile zip = new ZipFile(new File(TheDir.getSavedQlOrPtPath(false), "Symbols.lbx"))) {
            String xml = new String(zip.getInputStream(zip.getEntry("label.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("<draw:symbolStyle fontName=\"PT Dingbats 3\" code=\"39\""));
            assertTrue(xml, xml.contains("<draw:frameStyle category=\"THIN\" style=\"8\""));
        }
    }

    @Test
    public void aTappedSymbolOrFrameIsChangedAndUndoGoesBack() {
        EditLabelActivity editor = newLabel();
        LabelView label = editor.labelView;
        List<LbxObject> objects = label.mObjectManager.getObjectList();
        tap("Add");
        tap(app.getString(R.string.all_add_object_symbol));
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.symbol_it));
        tap("PT Dingbats 3 39");
        Symbol symbol = one(objects, Symbol.class);

        Rect symbolRect = label.mObjectManager.getSelectedObjRect(symbol, label.mLbxCanvas);
        Activity chooser = tapAt(label, symbolRect.centerX(), symbolRect.centerY());
        assertTrue(AppDriver.describe(chooser), chooser instanceof SymbolInputActivity);
        ArrayList<View> shown = new ArrayList<>(); // the chooser opens on the symbol's page, the symbol chosen
        chooser.getWindow().getDecorView().findViewsWithText(shown, "PT Dingbats 3 39", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(shown.size() > 0);
        assertTrue(((View) shown.get(0).getParent()).isActivated());
        tap("PT Dingbats 1 113");
        assertEquals(1, objects.size());
        assertEquals("PT Dingbats 1", symbol.getFontName());
        assertEquals(113, symbol.getCode());

        tap("Add");
        tap(app.getString(R.string.all_add_object_frame));
        driver.back(); // closed without a choice: nothing is added
        assertEquals(1, objects.size());
        tap("Add");
        tap(app.getString(R.string.all_add_object_frame));
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.frame_decoration2));
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.frame_decoration2) + " 1");
        Frame frame = one(objects, Frame.class);
        Rect frameRect = label.mObjectManager.getSelectedObjRect(frame, label.mLbxCanvas);
        chooser = tapAt(label, frameRect.left + frameRect.width() * 3 / 4, frameRect.centerY()); // beside the symbol
        assertTrue(AppDriver.describe(chooser), chooser instanceof SymbolInputActivity);
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.frame_simple));
        tap(app.getString(com.obvovan.pns.labeleditorview.R.string.frame_simple) + " 3");
        assertEquals(2, objects.size());
        assertEquals(Frame.FrameCategory.simple, frame.getCategory());
        assertEquals(2, frame.getStyle());

        tap(app.getString(R.string.edit_undo));
        List<LbxObject> undone = label.mObjectManager.getObjectList();
        Frame before = one(undone, Frame.class);
        assertEquals(Frame.FrameCategory.simple, before.getCategory());
        assertEquals(12, before.getStyle());
    }
}
