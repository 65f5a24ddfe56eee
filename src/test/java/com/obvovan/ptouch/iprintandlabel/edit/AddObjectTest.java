package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.Poly;
import com.obvovan.ptouch.lbxwrapper.Rectangle;
import com.obvovan.ptouch.lbxwrapper.Text;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The label editor's add-object sheet and the selected object's bar, on a new label. */
@RunWith(RobolectricTestRunner.class)
public class AddObjectTest {
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLbxCore.reset();
        java.lang.reflect.Field last = Common.class.getDeclaredField("lastClickTime"); // the quick-click guard's
        last.setAccessible(true); // last tap is static: each test starts with none
        last.setLong(null, 0L);
        server = LocalTemplateServer.start(new File("stubs/server-data"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Through the EULA and the model choice to Home, then its new-label button: the editor with an empty label. */
    private EditLabelActivity newLabel() {
        driver.launch();
        Activity shown = driver.tap(app.getString(R.string.eula_btn_yes));
        for (int i = 0; i < 10 && !(shown instanceof WelcomeActivity); i++) shown = driver.follow();
        driver.tap("PT-D610BT");
        driver.tap("Start");
        Activity editor = tap(app.getString(R.string.create_new_view));
        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        return (EditLabelActivity) editor;
    }

    /** A user's tap, apart in time from the last: the app ignores a second tap within its quick-click interval. */
    private Activity tap(String text) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return driver.tap(text);
    }

    private static List<LbxObject> objects(EditLabelActivity editor) {
        return editor.labelView.mObjectManager.getObjectList();
    }

    @Test
    public void aTypedTextABoxAndALineAreAddedFromTheSheet() {
        EditLabelActivity editor = newLabel();
        int before = objects(editor).size();

        tap("Add");
        tap(app.getString(R.string.all_add_object_text));
        ((EditText) editor.findViewById(R.id.edit_text_view)).setText("HELLO");
        tap(app.getString(R.string.edit_bottom_done));
        tap("Add");
        tap(app.getString(R.string.all_add_object_shape));
        tap(app.getString(R.string.add_shape_box));
        String box = AppDriver.describe(editor);
        tap("Add");
        tap(app.getString(R.string.all_add_object_shape));
        tap(app.getString(R.string.add_shape_line));

        List<LbxObject> objects = objects(editor);
        assertEquals(before + 3, objects.size());
        assertEquals("HELLO", ((Text) objects.get(before)).getText());
        assertTrue(objects.get(before + 1) instanceof Rectangle);
        assertTrue(objects.get(before + 2) instanceof Poly);
        assertTrue(box, box.contains(app.getString(R.string.edit_bottom_thickness)));
        assertFalse(box, box.contains(app.getString(R.string.edit_bottom_font_setting)));
    }
}
