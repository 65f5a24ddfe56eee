package com.obvovan.ptouch.iprintandlabel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import com.obvovan.bflog.UsageLogReceiver;
import com.obvovan.ptouch.escloud.LocalTemplateServer;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: starts the manifest's Application and its launcher activity under Robolectric, the app's
 * host here, and prints each screen it reaches. Robolectric has no entry point outside JUnit, so main() hands
 * one method to JUnitCore. Each argument is one user step on the screen showing, in order:
 * {@code tap=TEXT} (a view showing TEXT), {@code back}, {@code relaunch} (a second start of the app),
 * {@code type=TEXT} (into the focused text field, else the first empty one), {@code press=TEXT} (a long press),
 * {@code menu=TITLE} (a toolbar's menu item), {@code touch=X,Y} and {@code drag=X1,Y1,X2,Y2} (a finger at screen pixels),
 * {@code revoke=PERMISSION} (turned off in the phone's settings), {@code deny} (no to the app's last permission request).
 * The template server the app downloads from is the stand-in of stubs/server, started first on 127.0.0.1, and so is
 * the usage-log receiver (its uploads kept in target/usage-logs).
 * The printers are those of the file that "printers.standin" names (stubs/printers.properties in pom.xml): before the
 * start, the host's side (StandInHost) grants the location and Bluetooth permissions, bonds the file's Bluetooth
 * printers and attaches its USB printers with their permission; StandInWidi shows the Wi-Fi Direct printers' access
 * points and joins them when the app asks. StandInContacts serves the phone's contacts (the READ_CONTACTS
 * permission granted) and answers the contact picker with one of them.
 * <pre>mvn -q test-compile exec:exec@start -Dstart.args="tap=Accept"</pre>
 */
public class LaunchMain {
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // started in the sandbox, as the tests do: the app's TLS (Robolectric's Conscrypt) then meets a server of
            // the same provider; outside it the handshake is reset
            LocalTemplateServer.start(new File("stubs/server-data"));
            // the usage-log receiver at the app's branalytics.baseUrl; what this start uploads is listed at the end
            File usageLogs = new File("target/usage-logs");
            UsageLogReceiver.start(new File("src/main/assets/BfLogger.properties"), usageLogs);
            java.util.List<String> logsBefore = java.util.Arrays.asList(usageLogs.list());
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            StandInHost.grantPermissions();
            StandInHost.bondBluetoothPrinters();
            StandInHost.attachUsbPrinters(true);
            StandInWidi.register(app);
            File output = StandInPrinters.outputFolder();
            Set<String> before = output == null ? new HashSet<>() : new HashSet<>(Arrays.asList(listed(output)));
            AppDriver driver = new AppDriver();
            StandInContacts.register(driver);
            StandInContacts.grantPermission();
            StandInPhotos.register(app, driver); // camera, gallery and media store: the editor's images
            Activity shown = driver.launch();
            System.out.println(AppDriver.describe(shown));
            String steps = System.getProperty("launch.steps", "").trim();
            // a step begins with its name: a ';' inside a step (an NFC URI's) does not end it
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s*;\\s*(?=[a-z]+(=|\\s*;|\\s*$))")) {
                System.out.println("> " + step);
                // a user's pause before each step: the app ignores taps quicker than its double-click guard
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                if (step.equals("back")) {
                    shown = driver.back();
                } else if (step.equals("relaunch")) {
                    shown = driver.relaunch();
                } else if (step.startsWith("tap=")) {
                    shown = driver.tap(step.substring(4));
                } else if (step.startsWith("view=") || step.startsWith("nfc=") || step.startsWith("broadcast=")) {
                    shown = fromHost(driver, step);
                } else if (step.startsWith("type=")) {
                    shown = driver.type(step.substring(5));
                } else if (step.startsWith("key=")) {
                    shown = driver.key(step.substring(4));
                } else if (step.startsWith("press=")) {
                    shown = driver.press(step.substring(6));
                } else if (step.startsWith("menu=")) {
                    shown = driver.menu(step.substring(5));
                } else if (step.startsWith("revoke=")) { // the user turns a permission off in the phone's settings
                    org.robolectric.Shadows.shadowOf(app).denyPermissions(step.substring(7));
                } else if (step.equals("deny")) { // the user's no in the dialog of the app's last permission request
                    StandInPhotos.answerPermissionRequest(driver.top(), false);
                    shown = driver.follow();
                } else if (step.startsWith("touch=")) {
                    int[] p = pixels(step.substring(6), 2);
                    shown = driver.touch(p[0], p[1]);
                } else if (step.startsWith("drag=")) {
                    int[] p = pixels(step.substring(5), 4);
                    shown = driver.drag(p[0], p[1], p[2], p[3]);
                } else {
                    throw new IllegalArgumentException("unknown step " + step);
                }
                System.out.println(AppDriver.describe(shown));
            }
            // what the printers' stand-in received during the run (pages, transfers, setting commands)
            for (String name : output == null ? new String[0] : listed(output)) {
                if (!before.contains(name)) {
                    System.out.println("printer received: " + new File(output, name) + " ("
                            + new File(output, name).length() + " bytes)");
                }
            }
            for (String log : usageLogs.list()) {
                if (!logsBefore.contains(log)) System.out.println("usage log received: " + new File(usageLogs, log));
            }
        }

        private static String[] listed(File folder) {
            String[] names = folder.list();
            if (names == null) return new String[0];
            Arrays.sort(names);
            return names;
        }
    }

    private static int[] pixels(String s, int count) {
        String[] parts = s.split("\\s*,\\s*");
        if (parts.length != count) throw new IllegalArgumentException("expected " + count + " numbers: " + s);
        int[] p = new int[count];
        for (int i = 0; i < count; i++) p[i] = Integer.parseInt(parts[i]);
        return p;
    }

    /**
     * A host's intent: {@code view=FILE} (another app's VIEW of a file), {@code nfc=URI} (an NFC tag's NDEF_DISCOVERED),
     * {@code broadcast=ACTION,KEY=VALUE,...} (another app's broadcast; the app's ACTION_COMPLETED reply is printed).
     */
    private static Activity fromHost(AppDriver driver, String step) throws Exception {
        String value = step.substring(step.indexOf('=') + 1);
        if (step.startsWith("view=")) {
            return driver.startFromHost(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(value).getAbsoluteFile())));
        }
        if (step.startsWith("nfc=")) {
            return driver.startFromHost(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(value)));
        }
        String[] parts = value.split(",");
        Intent sent = new Intent(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            sent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
        }
        Intent reply = AppDriver.broadcast(sent, 120_000, parts[0] + "_COMPLETED");
        StringBuilder sb = new StringBuilder("reply: " + (reply == null ? "none" : reply.getAction()));
        if (reply != null) {
            for (String key : new java.util.TreeSet<>(reply.getExtras().keySet())) {
                sb.append(' ').append(key).append('=').append(reply.getExtras().get(key));
            }
        }
        System.out.println(sb);
        return driver.follow();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("launch.steps", String.join(" ", args));
        Result r = new JUnitCore().run(Request.method(Launch.class, "launch"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("main(): " + (r.wasSuccessful() ? "done" : "FAILED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
