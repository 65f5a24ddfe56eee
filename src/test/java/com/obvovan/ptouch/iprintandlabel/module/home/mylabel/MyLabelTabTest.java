package com.obvovan.ptouch.iprintandlabel.module.home.mylabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.widget.SearchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.ptouch.iprintandlabel.module.search.SearchActivity;
import com.obvovan.ptouch.iprintandlabel.object.IntentLabelObject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;

/** The my-labels tab of Home: list and open, search, share and delete saved labels as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MyLabelTabTest {
    private final AppDriver driver = new AppDriver();
    private File alpha;
    private File beta;
    private File log;

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Through the EULA and the model choice to Home; with labels, two saved and one in the print log. */
    private Activity home(boolean withLabels) throws Exception {
        driver.launch();
        Activity shown = driver.tap(text(R.string.eula_btn_yes));
        // the first start in a JVM can take longer than the driver's quiet time: wait for the setup to end
        for (int i = 0; i < 10 && !(shown instanceof WelcomeActivity); i++) shown = driver.follow();
        if (withLabels) {
            File simple = new File(TheDir.getRootPath(), "simplelabel/simpleLabel.lbx");
            alpha = copy(simple, new File(TheDir.getSavePath(), "ptLabel/Alpha.lbx"), 2000);
            beta = copy(simple, new File(TheDir.getSavePath(), "ptLabel/Beta.lbx"), 1000);
            log = copy(simple, new File(TheDir.getHistoryPath(), "20261210-1200000000.lbx"), 3000);
        }
        driver.tap("PT-D610BT");
        Activity home = driver.tap("Start");
        assertTrue(AppDriver.describe(home), home instanceof HomeActivity);
        return openTab(home);
    }

    private Activity openTab(Activity home) {
        for (int i = 0; i < 3 && home.findViewById(R.id.my_label_lv) == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // a user's pause: the app ignores too quick taps
            ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_my_label);
            driver.follow();
        }
        assertNotNull(AppDriver.describe(home), home.findViewById(R.id.my_label_lv));
        return home;
    }

    private static File copy(File from, File to, long age) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        to.setLastModified(System.currentTimeMillis() - age);
        return to;
    }

    private static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.findViewById(R.id.my_label_lv), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) sb.append('|').append(((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    @Test
    public void listsTheLabelsGroupedNewestFirstAndOpensOneInTheEditor() throws Exception {
        Activity home = home(true);
        assertEquals("|Saved labels|PT|Beta|0.47\"|Alpha|0.47\"|Print log|20261210-120000|0.47\"", shown(home));

        Activity editor = driver.tap("Alpha");

        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        IntentLabelObject label = (IntentLabelObject) editor.getIntent().getSerializableExtra("extra_label_data");
        assertEquals(IntentLabelObject.FORM_TYPE.SAVE, label.getFormType());
        File save = new File(TheDir.getSaveLbxFilePath(editor));
        assertTrue(save.isFile());
        assertEquals(alpha.length(), save.length());
    }

    @Test
    public void withNoLabelsTheTabShowsItsEmptyState() throws Exception {
        Activity home = home(false);
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_no_date).getVisibility());
        assertEquals(text(R.string.no_my_label_data), ((android.widget.TextView) home.findViewById(R.id.my_no_date)).getText().toString());
    }

    @Test
    public void aSearchShowsOnlyTheMatchingLabels() throws Exception {
        Activity home = home(true);
        home.findViewById(androidx.appcompat.R.id.search_src_text).performClick();
        Activity search = driver.follow();
        assertTrue(AppDriver.describe(search), search instanceof SearchActivity);

        ((SearchView) search.findViewById(R.id.search_sv)).setQuery("alp", true);
        Activity back = driver.follow();

        assertTrue(AppDriver.describe(back), back instanceof HomeActivity);
        assertEquals("|Saved labels|PT|Alpha|0.47\"", shown(back));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("search_history_list", 0)
                .getString("search_history_list_key", "").contains("alp"));
    }

    @Test
    public void sharingTheSelectedLabelsSendsTheirContentUris() throws Exception {
        Activity home = home(true);
        driver.press("Alpha");
        driver.tap("Beta");

        driver.menu("Share");

        Intent chooser = driver.external.get(driver.external.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<android.net.Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (android.net.Uri uri : uris) {
            assertEquals("com.obvovan.ptouch.iprintandlabel.provider", uri.getAuthority());
        }
    }

    @Test
    public void deletingAfterTheConfirmationRemovesTheLabelAndItsThumbnail() throws Exception {
        Activity home = home(true);
        File thumbnail = new File(beta.getPath().replace(".lbx", ".png"));
        assertTrue(thumbnail.isFile());
        driver.press("Beta");

        driver.menu(text(R.string.memu_delete_all));
        driver.tap(text(android.R.string.ok));

        assertFalse(beta.exists());
        assertFalse(thumbnail.exists());
        assertTrue(alpha.exists());
        assertEquals("|Saved labels|PT|Alpha|0.47\"|Print log|20261210-120000|0.47\"", shown(home));
    }

    @Test
    public void cancelInTheDeleteDialogKeepsTheLabel() throws Exception {
        Activity home = home(true);
        driver.press("Beta");

        driver.menu(text(R.string.memu_delete_all));
        driver.tap(text(android.R.string.cancel));

        assertTrue(beta.exists());
    }
}
