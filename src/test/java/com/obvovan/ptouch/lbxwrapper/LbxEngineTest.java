package com.obvovan.ptouch.lbxwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import org.robolectric.RuntimeEnvironment;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Label jobs through lbxwrapper (Lbx, ObjectManager, Text) on the stand-in label engine. */
@RunWith(RobolectricTestRunner.class)
public class LbxEngineTest {
    private Context context;

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void labelWithTextSavesReopensAndPrints() {
        Lbx lbx = new Lbx(context, "iPrint&Label");
        ObjectManager objects = lbx.getSheet().getObjectManager();
        Text text = (Text) objects.newObject(ObjectType.TEXT);
        text.setText("Shelf B-17");
        objects.add(text);
        File file = new File(context.getCacheDir(), "shelf.lbx");
        assertEquals(LbxError.NoError, lbx.save(file.getPath()));

        Lbx reopened = new Lbx(context, "iPrint&Label");
        assertEquals(LbxError.NoError, reopened.open(file.getPath()));
        List<LbxObject> found = reopened.getSheet().getObjectManager().getObjectList();
        assertEquals(1, found.size());
        assertEquals("Shelf B-17", ((Text) found.get(0)).getText());

        Bitmap image = reopened.getPrintingImage(Bitmap.Config.ARGB_8888);
        int dpi = reopened.getCurrentPrinterDpi();
        float lengthPt = reopened.getSheet().getPaper().getPaperLength();
        assertEquals(Math.round(lengthPt * dpi / 72f), image.getWidth());
        int[] px = new int[image.getWidth() * image.getHeight()];
        image.getPixels(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int ink = 0;
        for (int c : px) if ((c & 0xFFFFFF) == 0) ink++;
        assertTrue("print image has ink", ink > 0);
    }

    @Test
    public void objectAtFindsTheTopmostObjectUnderThePoint() {
        Lbx lbx = new Lbx(context, "iPrint&Label");
        ObjectManager objects = lbx.getSheet().getObjectManager();
        Text text = (Text) objects.newObject(ObjectType.TEXT);
        text.setText("ABC");
        objects.add(text);
        LbxCanvas canvas = new LbxCanvas();
        canvas.attach(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 720);
        android.graphics.Rect r = text.getObjRect();
        assertSame(text, objects.getObjectAt(new Point(r.centerX(), r.centerY()), canvas));
        assertNull(objects.getObjectAt(new Point(r.right + 50, r.bottom + 50), canvas));
    }

    @Test
    public void serialPrintingCountsTheNumberedTextUp() throws IOException {
        File file = new File(context.getCacheDir(), "serial.lbx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("label.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><pt:document><pt:body><style:sheet>"
                    + "<style:paper width=\"68pt\" height=\"200pt\" orientation=\"landscape\" autoLength=\"true\""
                    + " format=\"261\" printerID=\"26160\" printerName=\"Brother PT-E550W\"/><pt:objects>"
                    + "<text:text><pt:objectStyle x=\"3pt\" y=\"7pt\" width=\"120pt\" height=\"24pt\"/>"
                    + "<text:numbering position=\"4\" length=\"3\"/><pt:data>Box 009</pt:data></text:text>"
                    + "<text:text><pt:objectStyle x=\"130pt\" y=\"7pt\" width=\"60pt\" height=\"24pt\"/>"
                    + "<pt:data>Kg 12</pt:data></text:text></pt:objects></style:sheet></pt:body></pt:document>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        Lbx lbx = new Lbx(context, "iPrint&Label");
        assertEquals(LbxError.NoError, lbx.open(file.getPath()));
        ObjectManager objects = lbx.getSheet().getObjectManager();
        assertTrue(objects.hasNumberingObject());
        assertFalse(((Text) objects.getObjectList().get(1)).isNumberingEnabled());

        lbx.increaseNumber(2);
        assertEquals("Box 011", ((Text) objects.getObjectList().get(0)).getText());
        assertEquals("Kg 12", ((Text) objects.getObjectList().get(1)).getText());
    }
}
