package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.StandInPhotos;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen;
import com.obvovan.ptouch.lbxwrapper.Image;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editor's images: a picture from the gallery or the camera (the host's side: StandInPhotos, whose picture is
 * 64 x 32 pixels, its left half black), cropped in CropImageActivity, replaced, cropped again, undone and printed.
 */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalTemplateServer server;
    private File output;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
        output = new File(tmp.getRoot(), "printed");
        StandInPhotos.register(app, driver);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    /** A new label of this model in the editor, through the EULA, the model's choice and Home. */
    private EditLabelActivity newLabel(String model) throws IOException {
        PrinterScreen.printers(tmp, "output=printed", "printer.a.model=" + model, "printer.a.interface=wifi",
                "printer.a.address=127.0.0.1", "printer.a.serial=K1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return EditorScreen.newLabel(driver, model);
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    private static List<Image> images(EditLabelActivity editor) {
        List<Image> images = new ArrayList<>();
        for (LbxObject o : editor.labelView.mObjectManager.getObjectList()) {
            if (o instanceof Image) images.add((Image) o);
        }
        return images;
    }

    /** The sheet's image item, and the picture's source chosen: the screen it leads to. */
    private Activity newImage(int source) {
        tap("Add");
        tap(app.getString(R.string.all_add_object_image));
        return tap(app.getString(source));
    }

    /** The picture, shown centred and fitted: its right edge dragged to its middle (screen pixels), then done. */
    private Activity cropToLeftHalf(Activity crop) {
        assertTrue(AppDriver.describe(crop), crop instanceof CropImageActivity);
        View overlay = crop.findViewById(R.id.edit_crop_overlay_view);
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        int w = overlay.getWidth(), h = overlay.getHeight();
        float shown = 64 * Math.min(w / 64f, h / 32f);
        driver.drag(at[0] + Math.round((w + shown) / 2) - 2, at[1] + h / 2, at[0] + w / 2 - 2, at[1] + h / 2);
        return tap(app.getString(R.string.edit_bottom_done));
    }

    /** The share of the page's pixels in the rectangle (core pixels of the label) that are dark. */
    private float darkShare(Bitmap page, EditLabelActivity editor, Rect core) {
        float scale = page.getWidth() / (float) editor.labelView.mPaper.getSheetRect().width();
        Rect r = new Rect(Math.round(core.left * scale), Math.round(core.top * scale), Math.round(core.right * scale),
                Math.round(core.bottom * scale));
        r.inset(r.width() / 10, r.height() / 10);
        int dark = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if ((page.getPixel(x, y) & 0xFF) < 128) dark++;
            }
        }
        return dark / (float) (r.width() * r.height());
    }

    /** Print, on the Wi-Fi printer chosen from the print options: the page printed. */
    private Bitmap print() {
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        tap(app.getString(R.string.select_printer_btn_text));
        tap("127.0.0.1");
        tap(app.getString(R.string.edit_print));
        tap(app.getString(R.string.print));
        String[] pages = output.list((d, n) -> n.startsWith("page-"));
        assertEquals(1, pages.length);
        return BitmapFactory.decodeFile(new File(output, pages[0]).getPath());
    }

    @Test
    public void aGalleryPictureCroppedToItsLeftHalfPrintsThatHalfAndOneFromTheCameraIsAdded() throws IOException {
        EditLabelActivity editor = newLabel("PT-D800W");

        assertEquals(editor, cropToLeftHalf(newImage(R.string.photo_replace_from_album)));
        Image cropped = images(editor).get(0);
        assertTrue(cropped.isTrimming());
        assertEquals(new Rect(0, 0, 32, 32), cropped.getTrimmingRect());
        assertTrue(cropped.getImageName().endsWith("gallery.png"));
        // printed in a square box, all black: the picture's left half only
        Bitmap page = print();
        Rect box = cropped.getObjRect();
        assertEquals(box.width(), box.height());
        assertTrue(darkShare(page, editor, box) > 0.95f);

        Activity crop = newImage(R.string.photo_replace_from_camera);
        assertTrue(AppDriver.describe(crop), crop instanceof CropImageActivity);
        Activity shown = tap(app.getString(R.string.edit_bottom_done)); // the camera's picture, all of it
        assertEquals(AppDriver.describe(shown), editor, shown);
        List<Image> images = images(editor);
        assertEquals(2, images.size());
        assertEquals(new Rect(0, 0, 64, 32), images.get(1).getTrimmingRect());
        assertNotEquals(cropped.getImageName(), images.get(1).getImageName());
    }

    @Test
    public void cancelInTheCropAddsNothing() throws IOException {
        EditLabelActivity editor = newLabel("PT-D800W");

        Activity crop = newImage(R.string.photo_replace_from_album);
        assertTrue(AppDriver.describe(crop), crop instanceof CropImageActivity);
        Activity shown = driver.back();

        assertEquals(AppDriver.describe(shown), editor, shown);
        assertTrue(images(editor).isEmpty());
        assertFalse(editor.labelView.undo.canUndo());
    }

    @Test
    public void aRefusedCameraPermissionShowsTheMessageAndAddsNothing() throws IOException {
        EditLabelActivity editor = newLabel("PT-D800W");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        newImage(R.string.photo_replace_from_camera);
        StandInPhotos.answerPermissionRequest(editor, false);
        Activity photo = driver.follow();

        assertTrue(AppDriver.describe(photo), photo instanceof PhotoActivity);
        assertTrue(AppDriver.describe(photo), AppDriver.describe(photo).contains(app.getString(R.string.off_camera_permission)));
        Activity shown = tap(app.getString(R.string.ok));
        assertEquals(AppDriver.describe(shown), editor, shown);
        assertTrue(images(editor).isEmpty());
    }

    /** A user's tap on the label view's object, confirmed as a single tap once the double-tap time is over. */
    private Activity tapOn(LabelView label, LbxObject object) {
        Rect r = label.mObjectManager.getSelectedObjRect(object, label.mLbxCanvas);
        long t = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        label.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return driver.follow();
    }

    @Test
    public void aTappedImageTakesTheCamerasPictureIsCroppedAgainAndUndoBringsBackEachStep() throws IOException {
        EditLabelActivity editor = newLabel("PT-D800W");
        assertTrue(newImage(R.string.photo_replace_from_album) instanceof CropImageActivity);
        tap(app.getString(R.string.edit_bottom_done));
        String gallery = images(editor).get(0).getImageName();

        // the image added is selected: a tap on it asks for the picture that replaces its own
        tapOn(editor.labelView, images(editor).get(0));
        assertTrue(tap(app.getString(R.string.photo_replace_from_camera)) instanceof CropImageActivity);
        assertEquals(editor, tap(app.getString(R.string.edit_bottom_done)));
        assertEquals(1, images(editor).size());
        String camera = images(editor).get(0).getImageName();
        assertNotEquals(gallery, camera);

        assertEquals(editor, cropToLeftHalf(tap("Crop"))); // the bar's crop
        Image image = images(editor).get(0);
        assertEquals(new Rect(0, 0, 32, 32), image.getTrimmingRect());
        assertEquals(camera, image.getImageName());

        tap(app.getString(R.string.edit_undo));
        assertEquals(new Rect(0, 0, 64, 32), images(editor).get(0).getTrimmingRect());
        tap(app.getString(R.string.edit_undo));
        assertEquals(gallery, images(editor).get(0).getImageName());
    }
}
