package com.obvovan.ptouch.iprintandlabel.module.home.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize;
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity;
import com.obvovan.ptouch.iprintandlabel.edit.EditorScreen;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import com.obvovan.ptouch.iprintandlabel.object.IntentLabelObject;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The layouts tab of Home: the templates downloaded from the template server (its stand-in), by category. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTabTest {
    private final AppDriver driver = new AppDriver();
    private LocalTemplateServer server;

    @Before
    public void setUp() throws Exception {
        server = EditorScreen.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home, whose first tab is the layouts tab. */
    private Activity home() {
        return EditorScreen.home(driver, "PT-D610BT");
    }

    private static String tabs(Activity home) {
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append('|').append(tabs.getTabAt(i).getText());
        return sb.toString();
    }

    private static RecyclerView grid(Activity home) {
        return EditorScreen.grid(home);
    }

    private static File category(String id) {
        return new File(TheDir.getRootPath() + "template/label/" + id);
    }

    @Test
    public void theDownloadedCategoriesShowAsTabsWithTheirTemplatesAndThumbnails() {
        Activity home = home();

        assertEquals("|Home|Office", tabs(home));
        assertTrue(new File(category("C101"), "categoryName.txt").isFile());
        RecyclerView grid = grid(home);
        assertNotNull(AppDriver.describe(home), grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.label_img);
        assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void withNoServerTheTabKeepsWhatWasDownloadedBefore() {
        home();
        server.stop();

        Activity again = driver.relaunch();

        assertTrue(AppDriver.describe(again), again instanceof HomeActivity);
        assertEquals("|Home|Office", tabs(again));
        assertEquals(1, grid(again).getAdapter().getItemCount());
    }

    @Test
    public void tappingATemplateCopiesItToTheTempFileAndOpensTheEditorWithIt() throws Exception {
        Activity home = home();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        grid(home).getChildAt(0).findViewById(R.id.label_content_lay).performClick();
        Activity editor = driver.follow();

        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        IntentLabelObject label = (IntentLabelObject) editor.getIntent().getSerializableExtra("extra_label_data");
        assertEquals(IntentLabelObject.FORM_TYPE.TEMPLATE, label.getFormType());
        assertEquals("Spice jar", label.getContentName());
        assertEquals(TheDir.getTempLbxFilePath(editor), label.getLbxFilePath());
        File template = new File(category("C102"), "Spice jar,T1021,1.0_20261105.lbx");
        assertArrayEquals(Files.readAllBytes(template.toPath()),
                Files.readAllBytes(new File(label.getLbxFilePath()).toPath()));
    }

    @Test
    public void theNewLabelButtonOpensTheEditorWithTheSimpleLabel() {
        home();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        Activity editor = driver.tap("New label");

        assertTrue(AppDriver.describe(editor), editor instanceof EditLabelActivity);
        IntentLabelObject label = (IntentLabelObject) editor.getIntent().getSerializableExtra("extra_label_data");
        assertEquals(IntentLabelObject.FORM_TYPE.NEW, label.getFormType());
        assertEquals(TheDir.getSimpleLabelFilePath(), label.getLbxFilePath());
        assertTrue(new File(label.getLbxFilePath()).isFile());
    }

    private Activity tap(String text) {
        return EditorScreen.tap(driver, text);
    }

    private Activity tab(Activity home, int item) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        return driver.follow();
    }

    @Test
    public void choosingAnotherUnitRefreshesTheTemplateSizes() {
        Activity home = home();
        String size = ((android.widget.TextView) grid(home).getChildAt(0).findViewById(R.id.label_size)).getText().toString();
        assertEquals("0.47\"", size);
        tab(home, R.id.navigation_setting);
        tap(RuntimeEnvironment.getApplication().getString(R.string.setting_unit));
        tap(RuntimeEnvironment.getApplication().getString(R.string.mm));
        tap(RuntimeEnvironment.getApplication().getString(R.string.ok));

        home = tab(home, R.id.navigation_layout);

        size = ((android.widget.TextView) grid(home).getChildAt(0).findViewById(R.id.label_size)).getText().toString();
        assertEquals("12mm", size);
    }

    /** A QL die-cut label's name holds two sizes that are rolls' widths too: the whole name is shown in inches. */
    @Test
    public void aQlDieCutLabelsNameIsShownWholeInInches() {
        PreferencesUtility.setUnitPre(RuntimeEnvironment.getApplication(), "Inch");

        assertEquals("2.4\"×1.1\"", MediaSize.replaceMediaName(false, "62mm×29mm", false));
    }
}
