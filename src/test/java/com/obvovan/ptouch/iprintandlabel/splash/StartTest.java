package com.obvovan.ptouch.iprintandlabel.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import androidx.preference.PreferenceManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.ChinaAgreementActivity;
import com.obvovan.ptouch.iprintandlabel.EulaActivity;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity;
import java.io.File;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start as a user makes it: EULA, first-run setup, the printer model, Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
    }

    @Test
    public void acceptingTheEulaStoresItAndGoesOnToWelcome() {
        assertTrue(driver.launch() instanceof EulaActivity);
        assertFalse(BrPrintLabelApp.getInstance().isEulaAgreed());

        Activity shown = driver.tap(RuntimeEnvironment.getApplication().getString(R.string.eula_btn_yes));

        assertTrue(BrPrintLabelApp.getInstance().isEulaAgreed());
        assertTrue(AppDriver.describe(shown), shown instanceof WelcomeActivity);
    }

    @Test
    public void inChinaTheAgreementNeedsBothBoxesTicked() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            Activity shown = driver.launch();
            assertTrue(AppDriver.describe(shown), shown instanceof ChinaAgreementActivity);
            View yes = shown.findViewById(R.id.chinaAgreementYes);
            ((CheckBox) shown.findViewById(R.id.personalizedPromotionsCheckBox)).performClick();
            assertFalse(yes.isEnabled());
            ((CheckBox) shown.findViewById(R.id.siteTransfersCheckBox)).performClick();
            assertTrue(yes.isEnabled());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void cancelOnTheEulaClosesTheApp() {
        driver.launch();
        assertNull(driver.tap(RuntimeEnvironment.getApplication().getString(R.string.eula_btn_no)));
        assertFalse(BrPrintLabelApp.getInstance().isEulaAgreed());
    }

    @Test
    public void firstRunSetupUnpacksTheContentsAndCopiesTheFonts() {
        driver.launch();
        driver.tap(RuntimeEnvironment.getApplication().getString(R.string.eula_btn_yes));

        assertTrue(new File(TheDir.getRootPath(), "simplelabel/simpleLabel.lbx").isFile());
        assertTrue(new File(TheDir.getFontPath(), "ptmdingbats1.otf").isFile());
        assertTrue(new File(TheDir.getBinaryFilePath(), "ql_800.bin").isFile());
        String version = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("unzipped_contents_version", "");
        assertEquals("5.3.12", version);
    }

    @Test
    public void choosingTheModelSavesItAndOpensHomeWhereASecondStartGoesStraight() {
        driver.launch();
        driver.tap(RuntimeEnvironment.getApplication().getString(R.string.eula_btn_yes));

        driver.tap("PT-D610BT");
        Activity home = driver.tap("Start");

        assertTrue(AppDriver.describe(home), home instanceof HomeActivity);
        android.view.Menu tabs = ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).getMenu();
        for (int tab : new int[] {R.id.navigation_layout, R.id.navigation_my_label, R.id.navigation_setting}) {
            assertTrue(tabs.findItem(tab) != null);
        }
        assertTrue(new File(TheDir.getSettingDeviceSavePath(), "device.json").isFile());
        assertTrue(new File(TheDir.getSettingDeviceSavePath(), "ticket.json").isFile());
        assertEquals("PT_D610BT", BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel().name());

        assertTrue(driver.relaunch() instanceof HomeActivity);
    }
}
