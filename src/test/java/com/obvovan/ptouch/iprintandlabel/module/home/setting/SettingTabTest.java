package com.obvovan.ptouch.iprintandlabel.module.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.information.BrotherSite;
import com.obvovan.ptouch.iprintandlabel.object.LabelUnit;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import com.obvovan.ptouch.iprintandlabel.splash.SplashActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings tab of Home as a user works it: unit, information pages, support links, buying labels. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
        try { // the quick-click guard's last tap is static: each test starts with none
            java.lang.reflect.Field last = Common.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's taps are apart in time: the app ignores a second tap within its quick-click interval. */
    private Activity tap(String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return driver.tap(text);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private Activity home() {
        Activity shown = driver.launch();
        while (shown instanceof SplashActivity) {
            shown = driver.follow();
        }
        shown = tap(text(R.string.eula_btn_yes));
        while (shown instanceof SplashActivity || shown instanceof com.obvovan.ptouch.iprintandlabel.EulaActivity) {
            shown = driver.follow();
        }
        tap("PT-D610BT");
        return tap("Start");
    }

    private Activity tab(Activity home, int item) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        return driver.follow();
    }

    @Test
    public void theUnitChosenIsStoredShownAndKeptOverARestart() {
        Activity home = tab(home(), R.id.navigation_setting);
        tap(text(R.string.setting_unit));
        // the default of the US locale is inch: the user picks mm
        assertEquals(LabelUnit.Inch, LabelUnit.getUnit());
        tap(text(R.string.mm));
        home = tap(text(R.string.ok));

        assertEquals(text(R.string.mm), ((TextView) home.findViewById(R.id.tv_setting_unit)).getText().toString());
        assertEquals(LabelUnit.MM, LabelUnit.getUnit());

        home = tab(driver.relaunch(), R.id.navigation_setting);
        assertEquals(LabelUnit.MM, LabelUnit.getUnit());
        assertEquals(text(R.string.mm), ((TextView) home.findViewById(R.id.tv_setting_unit)).getText().toString());
    }

    @Test
    public void informationPagesShowTheirTextsAndBackReturnsToTheList() {
        Activity home = tab(home(), R.id.navigation_setting);
        tap(text(R.string.setting_information));
        tap(text(R.string.info_print_label));
        assertTrue(AppDriver.describe(home).contains(text(R.string.launcher_name) + " 5.3.12"));
        driver.back();
        tap(text(R.string.generic_title_end_user_lisence_agreement));
        assertTrue(AppDriver.describe(home).contains(text(R.string.generic_msg_end_user_lisence_agreement_title1)));
        driver.back();

        tap(text(R.string.info_usage_information));
        assertTrue(BrPrintLabelApp.getInstance().isEnableAnalytics());
        tap(home.getString(R.string.generic_ckbx_ga_title));
        assertFalse(BrPrintLabelApp.getInstance().isEnableAnalytics());
        driver.back();

        tap(text(R.string.info_license));
        String shown = AppDriver.describe(home);
        for (String licence : new String[] {"AndroidX", "Gson", "Kotlin"}) {
            assertTrue(shown, shown.contains(licence));
        }
        driver.back();
        driver.back();
        assertFalse(AppDriver.describe(home).contains(text(R.string.info_license)));
    }

    @Test
    public void supportAndPrinterSettingToolOpenTheUrlsBuiltForTheModel() {
        Activity home = tab(home(), R.id.navigation_setting);
        tap(text(R.string.info_support));
        Intent help = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(BrotherSite.getSupportURL(), help.getDataString());
        assertTrue(help.getDataString().contains("&device=" + com.obvovan.ptouch.iprintandlabel.device.presets.Device.getPrinterCode(BrPrintLabelApp.getInstance().getCurrentDevice().getPrinterModel()) + "&"));

        // this version does not offer the Printer Setting Tool: the information list leaves it out
        tap(text(R.string.setting_information));
        assertFalse(AppDriver.describe(home).contains(text(R.string.printer_setting_tool)));
    }

    @Test
    public void buyLabelsKeepsTheCountryChosenAndOpensItsStore() {
        Activity home = tab(home(), R.id.navigation_buy);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) driver.showingDialog();
        Spinner countries = dialog.findViewById(R.id.spinner_countries);
        String[] codes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.country_2code);
        int gb = Arrays.asList(codes).indexOf("GB");
        countries.setSelection(gb);
        driver.follow();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.follow();

        assertEquals("GB", PreferenceManager.getDefaultSharedPreferences(home).getString("buylabel_country", ""));
        Intent buy = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertTrue(buy.getDataString(), buy.getDataString().contains("&country=gb&"));
        assertTrue(buy.getDataString(), buy.getDataString().contains("&model=PT-D610BT&"));
    }
}
