/*
 * Abstract base activity that creates an ActivityResultHelper when it is created. It carries a
 * per-activity disconnect flag and a process-wide processing flag. It can disconnect the current
 * device when that device's printer item is a WidiPrinterItem, then register for network state
 * changes.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.obvovan.pns.labeleditorview.ActivityResultHelper;
import com.obvovan.ptouch.iprintandlabel.cloud.NetworkConnectChangedReceiver;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiDisConnectionBehavior;

/**
 * Base activity for all Br-PTP activities.
 */
public abstract class BaseActivity extends TrackedActivityBase {
    @SuppressWarnings("unused")
    private static final String TAG = "TAG." + BaseActivity.class.getSimpleName();

    public boolean isDisconnect() {
        return disconnect;
    }

    public void setDisconnect(boolean disconnect) {
        this.disconnect = disconnect;
    }

    /**
     * Static, so one value is shared by every activity in the process, and setProcessing writes it
     * for all of them.
     */
    protected static boolean isProcessing = false;
    public static void setProcessing(boolean isf) {
        isProcessing = isf;
    }

    // Whether the device should be disconnected when leaving the activity.
    private boolean disconnect = true;

    public ActivityResultHelper<ComponentActivity> activityResultHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the superclass's
        // onCreate runs.
        activityResultHelper = new ActivityResultHelper<>(this);
        super.onCreate(savedInstanceState);
    }

    public void disconnectWidi() {
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        // Does nothing when there is no current device or when its printer item is of another
        // type.
        if (null != device && device.getPrinterItem() instanceof WidiPrinterItem) {
            WidiDisConnectionBehavior disConnectionBehavior = new WidiDisConnectionBehavior(this, (WidiPrinterItem) device.getPrinterItem());
            disConnectionBehavior.disconnect();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Registers the shared NetworkConnectChangedReceiver instance on the application's
            // base context, and only after the disconnect call has been made.
            BrPrintLabelApp.getInstance().getBaseContext().registerReceiver(NetworkConnectChangedReceiver.getInstance(), filter);
        }
    }
}
