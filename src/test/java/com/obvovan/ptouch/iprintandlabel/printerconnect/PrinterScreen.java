package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.app.Activity;
import android.view.View;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The printer tests' shared steps: the stand-in's printers of a test, and a user's way to the printer screen. */
public final class PrinterScreen {
    private PrinterScreen() {
    }

    /** Points the printer SDK stand-in at a file of these lines (its printers.standin setting). */
    public static void printers(TemporaryFolder tmp, String... lines) throws IOException {
        File f = tmp.newFile("printers.properties");
        try (FileWriter w = new FileWriter(f)) {
            for (String l : lines) w.write(l + "\n");
        }
        System.setProperty(StandInPrinters.PROPERTY, f.getPath());
    }

    /** From the first start with this model to the printer screen. */
    public static Activity open(AppDriver driver, String model) {
        driver.launch();
        driver.tap(RuntimeEnvironment.getApplication().getString(R.string.eula_btn_yes));
        // the first-run unpacking may outlast one quiet period on a busy machine
        for (int i = 0; i < 5 && !(driver.top() instanceof WelcomeActivity); i++) driver.follow();
        driver.tap(model);
        Activity home = driver.tap("Start");
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigationView);
        pause();
        driver.tap(tabs.getMenu().findItem(R.id.navigation_setting).getTitle().toString());
        View entry = home.findViewById(R.id.setting_printer);
        if (entry == null) throw new AssertionError(AppDriver.describe(home));
        pause();
        entry.performClick();
        return driver.follow();
    }

    /** A user's pause between taps: the app ignores taps quicker than its double-click guard. */
    public static void pause() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The device the app saved (save/device.json). */
    public static String savedDevice() throws IOException {
        return new String(Files.readAllBytes(new File(TheDir.getSettingDeviceSavePath(), "device.json").toPath()));
    }
}
