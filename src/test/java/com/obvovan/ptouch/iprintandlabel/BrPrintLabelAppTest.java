package com.obvovan.ptouch.iprintandlabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrPrintLabelAppTest {
    @Test
    public void manifestApplicationStartsAndResourcesResolveByTheirFixedIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BrPrintLabelApp);
        assertSame(app, BrPrintLabelApp.getInstance());
        assertEquals(0x7f120048, R.string.app_name);
        assertEquals("app_name", app.getResources().getResourceEntryName(R.string.app_name));
        assertEquals("iPrint&Label", app.getString(R.string.app_name));
    }
}
