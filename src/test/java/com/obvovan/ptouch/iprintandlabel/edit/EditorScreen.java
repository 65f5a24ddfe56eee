package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.iprintandlabel.launcher.TemplateLabelItemAdapter;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The editor tests' shared steps, as printerconnect/PrinterScreen holds the printer tests': a fresh start, a tap, Home. */
public final class EditorScreen {
    private EditorScreen() {
    }

    /** Each test's fresh start: an empty engine, no last tap for the click guard (it is static), the template server. */
    public static LocalTemplateServer start() throws Exception {
        ShadowLbxCore.reset();
        Field last = Common.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        return LocalTemplateServer.start(new File("stubs/server-data"));
    }

    /** A user's tap, apart in time from the last: the app ignores a second tap within its quick-click interval. */
    public static Activity tap(AppDriver driver, String text) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return driver.tap(text);
    }

    /** Through the EULA and the choice of this model to Home. */
    public static Activity home(AppDriver driver, String model) {
        driver.launch();
        driver.tap(RuntimeEnvironment.getApplication().getString(R.string.eula_btn_yes));
        // the first-run unpacking may outlast one quiet period on a busy machine
        for (int i = 0; i < 10 && !(driver.top() instanceof WelcomeActivity); i++) driver.follow();
        driver.tap(model);
        Activity home = driver.tap("Start");
        assertTrue(AppDriver.describe(home), home instanceof HomeActivity);
        return driver.follow();
    }

    /** Home's new-label button: the editor with an empty label. */
    public static EditLabelActivity newLabel(AppDriver driver, String model) {
        home(driver, model);
        Activity editor = tap(driver, RuntimeEnvironment.getApplication().getString(R.string.create_new_view));
        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        return (EditLabelActivity) editor;
    }

    /** Home's template grid of the category showing. */
    public static RecyclerView grid(Activity home) {
        return grid(home.getWindow().getDecorView());
    }

    private static RecyclerView grid(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TemplateLabelItemAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Home's first template, "Spice jar", tapped: the editor with it. */
    public static EditLabelActivity openTemplate(AppDriver driver, Activity home) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        RecyclerView grid = grid(home);
        assertNotNull(AppDriver.describe(home), grid);
        grid.getChildAt(0).findViewById(R.id.label_content_lay).performClick();
        Activity editor = driver.follow();
        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        return (EditLabelActivity) editor;
    }
}
