package com.obvovan.ptouch.lbxwrapper;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Label jobs through lbxwrapper (Lbx, ObjectManager, Text) on the stand-in label engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the engine needs no app start; the manifest's app class is not built yet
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
}
