/*
 * Application subclass that holds process-wide state behind a static instance: the current device,
 * the job ticket, the editing and thumbnail flags and the task list. The instance is set in
 * onCreate or by setApp; getInstance constructs one with new only when neither has run. It wraps
 * three preference stores: tips and analytics flags in the SHARED_PREFERENCE_EULA file, the EULA
 * and China agreement in the SHARED_EULA_AGREED file, and the scoped-storage flag in the default
 * shared preferences. isEulaAgreed reads what onEulaAgreedCompleted and setPrefEulaAgree write, so
 * their keys and version value must stay in step.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.bolap.EventLogger;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.ProgressDialogTaskBase;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrPrintLabelApp extends Application {
    private static BrPrintLabelApp app;
    private Device currentDevice;
    private PrinterJobTicket printerJobTicket;
    private boolean isCreateThumbnail = false;
    private boolean isInEditing = false;
    /**
     * Starts as an empty list; setTaskList replaces the reference rather than copying entries into
     * it.
     */
    private List<ProgressDialogTaskBase> taskList = new ArrayList<>();

    private static final String SHARED_PREFERENCE_EULA = "shared.preference.eula";
    /**
     * Fallback when no version was ever saved; it differs from EULA_VERSION, so a missing entry
     * never counts as agreed.
     */
    private static final int EULA_DEFAULT_VERSION = 2;
    /**
     * The value both agreement writers save and isEulaAgreed requires; changing it makes every
     * agreement saved with the old value fail the check.
     */
    private static final int EULA_VERSION = 6;
    private static final String SHARED_EULA_AGREED = "SharedPref_EULA";

    /** @return true if the layout direction is right-to-left */
    public boolean isRtl() {
        int dir = getResources().getConfiguration().getLayoutDirection();
        return View.LAYOUT_DIRECTION_RTL == dir;
    }

    /** initialize enum for get preference attribute */
    private enum PrefKey {
        /**
         * Stored keys are the constant names taken through name(), so renaming a constant orphans
         * values already saved under the old name.
         */
        ShowEULA,
        EULAVersion,
        EnableAnalytics,
        IsScopedStorageByVerUp,
        ChinaAgreementIsShown,
        TipsShown
    }

    /** @return whether the tips (guidance/TipsActivity) have been gone through once */
    public synchronized boolean isTipsShown() {
        // Despite the file name, this store holds only the tips and analytics flags; the EULA keys
        // go to SHARED_EULA_AGREED.
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCE_EULA, MODE_PRIVATE);
        return prefs.getBoolean(PrefKey.TipsShown.name(), false);
    }

    /** The tips have been gone through. */
    public synchronized void setTipsShown() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCE_EULA, MODE_PRIVATE);
        prefs.edit().putBoolean(PrefKey.TipsShown.name(), true).apply();
    }
    /**
     * Get attribute isEnableAnalytics from preference
     *
     * @return isEnableAnalytics
     */
    public synchronized boolean isEnableAnalytics() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCE_EULA, MODE_PRIVATE);
        // Defaults to true, so analytics count as enabled until false is saved.
        return prefs.getBoolean(PrefKey.EnableAnalytics.name(), true);
    }

    /**
     * Write isEnableAnalytics to preference
     *
     * @param isEnableAnalytics isEnableAnalytics
     */
    public synchronized void setEnableAnalytics(boolean isEnableAnalytics) {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCE_EULA, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefKey.EnableAnalytics.name(), isEnableAnalytics);
        // save asynch
        editor.apply();
        // Called right after apply, so the logger switches at once while the disk write finishes
        // in the background.
        EventLogger.INSTANCE.setEnableLogger(isEnableAnalytics);
    }

    private static final String UNKNOWN = "unknown";
    private static final String UNCONNECTED = "unconnected";

    public static void setApp(BrPrintLabelApp app) {
        BrPrintLabelApp.app = app;
    }

    public void setCurrentDevice(Device currentDevice) {
        this.currentDevice = currentDevice;
        // Runs after the field is assigned, on every call including one with a null device, so
        // getCurrentDevice already returns the new value during the update.
        CommonUtility.updateEsCloudConnectionSettings(this);
    }

    public void setPrinterJobTicket(PrinterJobTicket printerJobTicket) {
        this.printerJobTicket = printerJobTicket;
    }

    public void setCreateThumbnail(boolean createThumbnail) {
        isCreateThumbnail = createThumbnail;
    }

    public void setInEditing(boolean inEditing) {
        isInEditing = inEditing;
    }

    public void setTaskList(List<ProgressDialogTaskBase> taskList) {
        this.taskList = taskList;
    }

    public static BrPrintLabelApp getApp() {
        return app;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public boolean isCreateThumbnail() {
        return isCreateThumbnail;
    }

    public boolean isInEditing() {
        return isInEditing;
    }

    public List<ProgressDialogTaskBase> getTaskList() {
        return taskList;
    }

    public static BrPrintLabelApp getInstance() {
        // Until onCreate or setApp stores an instance, this makes a plain new instance and keeps
        // it; onCreate later overwrites it.
        if (null == app) {
            app = new BrPrintLabelApp();
        }
        return app;
    }

    /**
     * saves Agreed to the EULA.
     *
     * @param context
     */

    public static void onEulaAgreedCompleted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_EULA_AGREED, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Sets ShowEULA and the version but not ChinaAgreementIsShown, so under a zh_CN default
        // locale isEulaAgreed still returns false after this call; setPrefEulaAgree sets all
        // three.
        editor.putBoolean(PrefKey.ShowEULA.name(), true);
        editor.putInt(PrefKey.EULAVersion.name(), EULA_VERSION);
        editor.apply();
    }

    /**
     * returns the application name. (it will be extracted from resources).
     *
     * @return application name.
     */
    public static String getAppName() {
        // Returns an empty string while no instance is stored.
        return app != null ? app.getResources().getString(R.string.app_name) : "";
    }

    /**
     * Get ScopedStorageByVerUp Flag
     *
     * @param ctx
     * @return ScopedStorageByVerUp Flag
     */
    public static boolean isScopedStorage(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getBoolean(PrefKey.IsScopedStorageByVerUp.name(), false);
    }

    /**
     * Set ScopedStorageByVerUp Flag
     *
     * @param ctx
     * @param isFlag
     */
    public static void setScopedStorage(Context ctx, boolean isFlag) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PrefKey.IsScopedStorageByVerUp.name(), isFlag);
        editor.apply();
    }

    /**
     * Get VersionCode
     *
     * @param ctx
     * @return VersionCode
     */
    public static int getVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        int versionCode = 0;
        try {
            // Falls back to 0 when the package name is not found.
            versionCode = packageManager.getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public PrinterJobTicket getPrinterJobTicket() {
        // A failed load leaves the field null and returns null, and the next call tries to load
        // again.
        if (printerJobTicket == null) {
            try {
                printerJobTicket = SaveLoadUtility.loadTicketInfo();
            } catch (IOException e) {}
        }
        return printerJobTicket;
    }


    /**
     * Registers the application instance and prepares event logging.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so the static accessors return this instance from here on.
        app = this;
        EventLogger.INSTANCE.prepare(this, "5.3.12 141", isEnableAnalytics());
    }

    /** @return if user agreed */
    public boolean isEulaAgreed() {
        SharedPreferences prefs = getSharedPreferences(SHARED_EULA_AGREED, MODE_PRIVATE);
        if (prefs == null) return false;
        Locale current = Locale.getDefault();
        // The China check runs first. When the locale's language and country equal those of
        // Locale.SIMPLIFIED_CHINESE (zh, CN) and the China flag was never saved, the result is
        // false whatever the EULA keys hold.
        if (prefs.getBoolean(PrefKey.ChinaAgreementIsShown.name(), false) == false
            && current.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
            && current.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry()))
        {
            return false;
        }
        boolean show = prefs.getBoolean(PrefKey.ShowEULA.name(), false);
        // A store holding ShowEULA true with any version other than EULA_VERSION fails here and
        // returns false; a store with no saved version reads EULA_DEFAULT_VERSION and fails too.
        int version = prefs.getInt(PrefKey.EULAVersion.name(), EULA_DEFAULT_VERSION);
        if(version != EULA_VERSION){
            return false;
        }
        return show;
    }
    /** Saves that the EULA and the China agreement were accepted. */
    public synchronized void setPrefEulaAgree() {
        SharedPreferences prefs = getSharedPreferences(SHARED_EULA_AGREED, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefKey.ShowEULA.name(), true);
        editor.putInt(PrefKey.EULAVersion.name(), EULA_VERSION);
        editor.putBoolean(PrefKey.ChinaAgreementIsShown.name(), true);
        editor.apply();
    }


    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }
}
