package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInContacts;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.Poly;
import com.obvovan.ptouch.lbxwrapper.Rectangle;
import com.obvovan.ptouch.lbxwrapper.Text;
import com.obvovan.ptouch.lbxwrapper.WidthType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The label editor's add-object sheet and the selected object's bar, on a new label. */
@RunWith(RobolectricTestRunner.class)
public class AddObjectTest {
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

    @Test
    public void aSelectedBoxIsColouredALineThickenedDeletedAndUndoBringsItBack() {
        EditLabelActivity editor = newLabel();
        tap("Add");
        tap(app.getString(R.string.all_add_object_shape));
        tap(app.getString(R.string.add_shape_box));
        tap(app.getString(R.string.edit_bottom_color));
        tap(app.getString(R.string.color_array_red));
        tap("Add");
        tap(app.getString(R.string.all_add_object_shape));
        tap(app.getString(R.string.add_shape_line));
        tap(app.getString(R.string.edit_bottom_thickness));
        tap(app.getString(R.string.shape_array_thick));
        int objects = objects(editor).size();

        tap(app.getString(R.string.edit_bottom_delete));
        assertEquals(objects - 1, objects(editor).size());
        tap(app.getString(R.string.edit_undo));

        List<LbxObject> after = objects(editor);
        assertEquals(objects, after.size());
        assertEquals(LbxObject.Color.RED, after.get(objects - 2).getObjectColor());
        assertEquals(WidthType.THICKNESS_THICK.getWidth(), ((Poly) after.get(objects - 1)).getWidth());
    }

    private static List<String> texts(EditLabelActivity editor) {
        List<String> texts = new ArrayList<>();
        for (LbxObject o : objects(editor)) if (o instanceof Text) texts.add(((Text) o).getText());
        return texts;
    }

    /** The address item's dialog with the name and phone ticked, then the picker. */
    private void insertContact(String item) {
        tap(item);
        tap(app.getString(R.string.contacts_attr_name));
        tap(app.getString(R.string.contacts_attr_photo));
        tap(app.getString(R.string.insert));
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
    public void aPickedContactsNameAndPhoneAreAddedAndAnotherContactReplacesThem() {
        StandInContacts.register(driver);
        StandInContacts.grantPermission();
        EditLabelActivity editor = newLabel();

        tap("Add");
        insertContact(app.getString(R.string.all_add_object_address));
        assertTrue(texts(editor).toString(), texts(editor).containsAll(Arrays.asList("Anna Lee", "555-0100")));
        int last = objects(editor).size() - 1; // the name and the phone lie apart, not one over the other
        assertFalse(Rect.intersects(objects(editor).get(last - 1).getObjRect(), objects(editor).get(last).getObjRect()));

        LabelView label = editor.labelView;
        Rect name = label.mObjectManager.getSelectedObjRect(objects(editor).get(objects(editor).size() - 1),
                label.mLbxCanvas);
        tapAt(label, name.centerX(), name.centerY());
        StandInContacts.choose("Ben Ito");
        insertContact("Change contact");

        List<String> texts = texts(editor);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ben Ito", "555-0200")));
        assertFalse(texts.toString(), texts.contains("Anna Lee"));
    }

    @Test
    public void withTheContactsPermissionRefusedTheDialogShowsAndNothingIsAdded() {
        EditLabelActivity editor = newLabel();
        int before = objects(editor).size();

        tap("Add");
        tap(app.getString(R.string.all_add_object_address));
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        driver.follow();

        String shows = AppDriver.describe(editor);
        assertTrue(shows, shows.contains(app.getString(R.string.off_contacts_permission)));
        assertEquals(before, objects(editor).size());
        assertTrue(driver.external.stream().noneMatch(i -> Intent.ACTION_PICK.equals(i.getAction())));
    }
}
