/*
 * Shows the printers reachable over USB, Wi-Fi network, wireless direct and Bluetooth in one list,
 * and lets the user pick one as the app's current device. On start it registers a USB receiver,
 * checks permissions, and starts background search tasks whose finish listeners feed rows into the
 * shared PrinterListAdapter. The Wi-Fi and wireless-direct searches run side by side, and
 * whichever finishes second merges the wireless-direct rows and hides the shared progress bar.
 * Tapping a row is routed by item type to a connection task, a settings screen, a dialog or a
 * permission request. A successful connection builds a Device, stores it as current and saved,
 * notifies the listener, and opens a thank-you web page once per model and serial pair. Several
 * task fields are static, so their null or running state is shared across fragment instances and
 * guards against starting the same work twice.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import static com.obvovan.ptouch.iprintandlabel.annotations.Preconditions.checkNotNull;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvovan.pns.labeleditorview.ActivityResultHelper;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.UsbBoardReceiver;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.GpsPermissionRequiredPrinterInterface;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.BrotherDeviceBuilder;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.BrAlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.dialog.InputTextDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.PrinterNotFoundDialog;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.information.BrotherSite;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.BluetoothConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.BluetoothListConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.UsbConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.UsbListConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WidiListConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WifiConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.WifiManualConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder.BaseViewHolder;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.pns.labeleditorview.utils.TextUtility;
import com.cardinalsolutions.android.arch.autowire.AndroidLayout;
import com.cardinalsolutions.android.arch.autowire.AndroidView;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own listener for progress-dialog cancel, dialog cancel, alert-dialog clicks and view
 * clicks, and tells the sources apart by the fragment tag each dialog was shown with.
 */
@AndroidLayout(R.layout.printer_connect_layout)
public class FindPrinterFragment extends BaseFragment implements ProgressDialogFragment.OnCancelListener, BaseDialogFragment.OnCancelListener, BrAlertDialogFragment.OnClickListener, View.OnClickListener {

    /**
     * Prefix for every dialog tag below; the tags identify dialogs in the fragment manager, and
     * onCancel and onClick compare against them.
     */
    private static final String TAG = "FindPrinterFragment";

    private static final String TAG_PASSWORD_EDIT_DIALOG = TAG + ".password.edit.dialog";

    private static final String TAG_WIDI_DEVICE_CONNECTION_PROGRESS_DIALOG = TAG + "Widi.device.connection.task";

    private static final String TAG_BLUETOOTH_DEVICE_CONNECTION_PROGRESS_DIALOG = TAG + "bluetooth.device.connection.task";

    private static final String TAG_MANUAL_INPUT_IP_DIALOG = TAG + ".manual.input.ip.dialog";
    private static final String TAG_NORMAL_ALERT_DIALOG = TAG + "normal.alert.dialog";

    private static final String TAG_NO_DETECTED_DIALOG = TAG + "no.detected.dialog";

    private static final String TAG_NO_FOUND_DIALOG = TAG + "no.found.dialog";

    private static final String TAG_CONNECT_VIA_WIFI_DIALOG = TAG + "connected.via.wifi.dialog";
    private static final String CONNECT_VIA_DIALOG = TAG + "connect.via.dialog";
    private static final String TAG_OFF_LOCATION_PERMISSION_DIALOG = TAG + "off.location.permission.dialog";
    private static final String TAG_OFF_GPS_DIALOG = TAG + "off.gps.dialog";
    private static final String APP_PACKAGE_TAG = "package:";
    private static final int TAG_SETTING_LOCATION_PERMISSION_DIALOG = 40001;

    public static boolean isShowWifiProgress = false;
    public static boolean isShowBluetoothProgress = false;
    /**
     * When true, onStart shows the off-permission explanation dialog instead of the system
     * permission request; set from outside through setIsShowOffPermissionDialog.
     */
    private boolean isShowOffPermissionDialog = false;

    /**
     * Becomes true once the user taps the show-all-interfaces row and is passed as isForced, so
     * every interface is searched whatever the current device supports; nothing in this class sets
     * it back to false.
     */
    private boolean isShowAllInterfaceItem = false;

    /**
     * Taken from the app singleton when the view is created and again in each onStart; its support
     * flags decide which searches run, and the search methods dereference it without a null check.
     */
    private Device currentDevice;

    @AndroidView(R.id.wifi_printer_recycler_view)
    private RecyclerView wifiRecyclerView;

    private PrinterListAdapter printerListAdapter;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Incremental Bluetooth discovery; cancelled in onStop and before pairing so the scan does not
     * run during a connection attempt.
     */
    private BluetoothListDeviceTask findBluetoothDeviceTask;

    private ConnectionDeviceTask findUsbDeviceTask;

    /**
     * Static, so the running-status check in executeTaskForFindDevice also sees a search started
     * by an earlier instance of this fragment.
     */
    public static ConnectionDeviceTask findWidiDeviceTask;

    /**
     * Static for the same reason; its FINISHED status is read by the wireless-direct finish
     * listener to decide which listener merges the results.
     */
    public static ConnectionDeviceTask findWifiDeviceTask;

    private OnPrinterSelectedListener printerSelectedListener;

    private UsbBoardReceiver usbReceiver;

    /**
     * Non-null while a pairing attempt is running; this blocks new pairing taps and skips
     * Bluetooth discovery. Cleared by the connection listener and when the view is created.
     */
    private static BluetoothConnectionDeviceTask bluetoothConnectionTask;
    private UsbConnectDeviceTask usbConnectDeviceTask;

    /**
     * Non-null while a wireless-direct connection is running; this blocks new connection taps and
     * skips the Wi-Fi and wireless-direct searches.
     */
    public static WidiConnectionDeviceTask widiConnectionTask;
    private ConnectionDeviceTask wifiManualDeviceTask;

    /**
     * Last wireless-direct search result, kept so the Wi-Fi finish listener can merge it when the
     * Wi-Fi search finishes second.
     */
    private List<BasePrinterItem> widiItemList;

    private ActivityResultLauncher<String[]> showAllInterfacePermissionsLauncher;
    private ActivityResultHelper<Fragment> activityResultHelper;

    /**
     * Widest permission set, requested for all-interfaces mode or for a device with both Bluetooth
     * and a network interface.
     */
    private final String[] bluetoothAndLocationPermissions = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private final String[] bluetoothPermissions = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    private final String[] locationPermissionsOverOS12 = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final String[] locationPermissionBelowOS12 = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Registered as a field initializer, so registration happens when the fragment is constructed,
     * before it is created, as the result API requires. The grant result is ignored;
     * executeTaskForFindDevice checks permissions itself and adds warning rows for anything still
     * missing.
     */
    private final ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> executeTaskForFindDevice(isShowAllInterfaceItem));

    public void setPrinterSelectedListener(OnPrinterSelectedListener printerSelectedListener) {
        this.printerSelectedListener = printerSelectedListener;
    }

    @Override
    protected void onCreateViewAfterAutoWire(@Nullable Bundle savedInstanceState) {
        // A second launcher used only by the show-all-interfaces row; unlike the one above, its
        // callback also reruns the USB search, because forced mode may enable USB for a device
        // that does not support it.
        showAllInterfacePermissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    presetTaskForFindUsbDevice(isShowAllInterfaceItem);
                    executeTaskForFindDevice(isShowAllInterfaceItem);
                });
        activityResultHelper = new ActivityResultHelper<>(this);
        currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Clears the static connection tasks so a task left over from an earlier instance does not
        // block connecting or searching in this one.
        bluetoothConnectionTask = null;
        widiConnectionTask = null;

        // Must run before onStart, because the search methods call checkNotNull on
        // printerListAdapter.
        initWifiPrinterListView();
    }

    /**
     * Listens for attach, detach and a custom USB permission-result action; the receiver turns
     * these into messages for mHandler.
     */
    private void registerUsbReceiver() {
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction("com.android.example.USB_PERMISSION");
        // The exported flag lets system USB broadcasts, which come from outside the app, reach
        // this runtime-registered receiver.
        requireActivity().registerReceiver(usbReceiver, usbFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Safe to call repeatedly: the field is nulled after unregistering, and the
     * IllegalArgumentException that unregisterReceiver throws for an unregistered receiver is
     * swallowed.
     */
    public void unregisterUsbReceiver() {
        try {
            if (usbReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    public void setIsShowOffPermissionDialog(boolean showOffPermissionDialog) {
        isShowOffPermissionDialog = showOffPermissionDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read because the current device may have changed while the fragment was stopped,
        // which changes which interfaces are searched.
        currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        // USB search runs before the permission check because it needs neither location nor
        // Bluetooth permission.
        presetTaskForFindUsbDevice(isShowAllInterfaceItem);

//      All interface permissions are granted
        if (CommonUtility.checkLocationPermission(requireContext())
                && CommonUtility.checkBluetoothPermission(requireContext())) {
            executeTaskForFindDevice(isShowAllInterfaceItem);
            return;
        }

        // Reached only when location or Bluetooth permission is missing.
        if (isShowOffPermissionDialog) {
            DialogFactory.createOffLocationPermissionDialog(requireContext())
                    .show(getSupportFragmentManager(), TAG_OFF_LOCATION_PERMISSION_DIALOG);
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onClick(BrAlertDialogFragment dialog, int which) {
        String tag = dialog.getTag();
        // Any button on the off-permission dialog starts the search with whatever permissions are
        // granted; the search adds warning rows for the missing ones.
        if (TAG_OFF_LOCATION_PERMISSION_DIALOG.equals(tag)) {
            executeTaskForFindDevice(isShowAllInterfaceItem);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterUsbReceiver();
        // Undoes the network binding made by setDefaultNetwork in executeTaskForFindDevice.
        PrinterConnectionManager.resetDefaultNetwork(getApplicationContext());
        if (findWifiDeviceTask != null) {
            findWifiDeviceTask.cancel(true);
        }
        if (null != findBluetoothDeviceTask) {
            // Bluetooth discovery is stopped through onCancelled rather than cancel, the call the
            // Bluetooth task itself exposes here.
            findBluetoothDeviceTask.onCancelled();
        }
    }

    /**
     * Creates a receiver bound to mHandler so later attach and detach events rerun the search,
     * then searches immediately for a device that is already plugged in.
     */
    private void presetTaskForFindUsbDevice(boolean isForced) {
//      Only when USB is supported or all interfaces are forced
        if (!currentDevice.isSupportUsb() && !isForced) {
            return;
        }
        usbReceiver = new UsbBoardReceiver(mHandler);
        registerUsbReceiver();
        executeFindUsbDeviceTask();
    }

    /**
     * Clears the adapter's found-printer state, then runs the Wi-Fi and Bluetooth sections, each
     * only when the device supports that interface or isForced is true. Example: a Bluetooth-only
     * device with isForced false skips the whole Wi-Fi block, so the Wi-Fi rows are neither
     * searched nor marked disconnected.
     */
    private void executeTaskForFindDevice(boolean isForced) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        checkNotNull(printerListAdapter).restartFoundPrinterTask(isForced);
        if (currentDevice.isSupportNet() || currentDevice.isSupportWidi() || isForced) {
            // While a wireless-direct connection task exists, the else branch runs instead: the
            // Wi-Fi section is marked not connected and its progress bar hidden.
            if (wifiManager.isWifiEnabled() && widiConnectionTask == null) {
//              Show location permission warning if widi
                if (!CommonUtility.checkLocationPermission(requireContext()) || !CommonUtility.isOnGPS(getActivity())) {
                    printerListAdapter.addGpsEnableItem(GpsPermissionRequiredPrinterInterface.WIRELESS_DIRECT);
                }
//              WIDI finding
                if (currentDevice.isSupportWidi() || isForced) {
                    // A search still RUNNING is reused rather than restarted; a finished or
                    // cancelled task is replaced, since a task instance can be executed only once.
                    if (findWidiDeviceTask == null || findWidiDeviceTask.getStatus() != AsyncTaskWithTPE.Status.RUNNING) {
                        WidiDeviceAdapter widiDeviceAdapter = new WidiDeviceAdapter(new WidiListConnectionBehavior(getContext()));
                        findWidiDeviceTask = new ConnectionDeviceTask(widiDeviceAdapter, getFindWidiSSIDFinishListener());
                        findWidiDeviceTask.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
                        // Both the wireless-direct and Wi-Fi searches share the Wi-Fi progress
                        // bar; the finish listeners hide it only when both are done.
                        checkNotNull(printerListAdapter).showWifiProgressBar();
                    }
                }
                // Binds network traffic before the Wi-Fi search starts; onStop resets the binding.
                PrinterConnectionManager.setDefaultNetwork(getApplicationContext());
//              Wi-Fi printer finding
                if (currentDevice.isSupportNet() || isForced) {
                    if (findWifiDeviceTask == null || findWifiDeviceTask.getStatus() != AsyncTaskWithTPE.Status.RUNNING) {
                        WifiDeviceAdapter wifiDeviceAdapter = new WifiDeviceAdapter(new WifiConnectionBehavior(getContext()));
                        findWifiDeviceTask = new ConnectionDeviceTask(wifiDeviceAdapter, getFindWifiPrinterFinishListener());
                        findWifiDeviceTask.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
                        checkNotNull(printerListAdapter).showWifiProgressBar();
                    }
                }
                // True here and false in the else branch, so the flag follows whether the Wi-Fi
                // section could search.
                printerListAdapter.notifyWifiNotConnected(true);
            } else {
                checkNotNull(printerListAdapter).notifyWifiNotConnected(false);
                printerListAdapter.dismissWifiProgressBar();
            }
        }
        if (currentDevice.isSupportBluetooth() || isForced) {
//          Bluetooth finding
            if (checkNotNull(bluetoothAdapter).isEnabled() && bluetoothConnectionTask == null) {
//              Show permission warning if Bluetooth permission is missing
                if (!CommonUtility.checkBluetoothPermission(requireContext())) {
                    // Without Bluetooth permission a warning row is added in place of a scan, and
                    // the progress bar is hidden because no task will hide it.
                    printerListAdapter.addGpsEnableItem(GpsPermissionRequiredPrinterInterface.BLUETOOTH);
                    checkNotNull(printerListAdapter).dismissBluetoothProgressBar();
                } else {
                    if (findBluetoothDeviceTask == null || findBluetoothDeviceTask.getStatus() != AsyncTaskWithTPE.Status.RUNNING) {
                        BluetoothDeviceAdapter bluetoothDeviceAdapter = new BluetoothDeviceAdapter(new BluetoothListConnectionBehavior(getContext()));
                        findBluetoothDeviceTask = new BluetoothListDeviceTask(getContext(), bluetoothDeviceAdapter, getFindBluetoothPrinterFinishListener());
                        findBluetoothDeviceTask.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
                        checkNotNull(printerListAdapter).showBluetoothProgressBar();
                    }
                }
                // Marks the Bluetooth section as available even when a warning row was added
                // instead of a scan.
                printerListAdapter.notifyBluetoothNotConnected(true);
            } else {
                printerListAdapter.notifyBluetoothNotConnected(false);
                printerListAdapter.dismissBluetoothProgressBar();
            }
        }
    }

    public PrinterListAdapter getPrinterListAdapter() {
        return printerListAdapter;
    }

    private void executeFindUsbDeviceTask() {
        // Also reached from mHandler, whose USB events can arrive after the fragment is leaving or
        // detached, when getContext returns null.
        if (isRemoving() || getContext() == null) {
            return;
        }
        // A USB event during a running search is ignored; the running search reports the current
        // state.
        if (findUsbDeviceTask == null || findUsbDeviceTask.getStatus() != AsyncTaskWithTPE.Status.RUNNING) {
            UsbDeviceAdapter usbDeviceAdapter = new UsbDeviceAdapter(new UsbListConnectionBehavior(getContext()));
            findUsbDeviceTask = new ConnectionDeviceTask(usbDeviceAdapter, createFindUSBPrinterFinishListener());
            findUsbDeviceTask.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
        }
    }

    private ConnectionDeviceTask.OnFindPrinterFinishListener createFindUSBPrinterFinishListener() {
        return new ConnectionDeviceTask.OnFindPrinterFinishListener() {
            @Override
            public void onFindPrinterFinish(ResultPrinterListData result) {
                if (getActivity() != null) {
                    // An empty result leaves the USB row unchanged; otherwise only the first item
                    // is shown, cast as a USB item.
                    if (!result.isResultEmpty()) {
                        UsbPrinterItem usbPrinterItem = (UsbPrinterItem) result.getPrinterItemList().get(0);
                        checkNotNull(printerListAdapter).notifyUsbPrinterItemList(usbPrinterItem);
                    }
                }
            }
        };
    }

    /**
     * Bluetooth results come twice: notifyFoundDevice adds rows as devices are found, and
     * onFindPrinterFinish adds the final list and updates the section state.
     */
    private BluetoothListDeviceTask.OnFindPrinterAndFinishListener getFindBluetoothPrinterFinishListener() {
        return new BluetoothListDeviceTask.OnFindPrinterAndFinishListener() {

            @Override
            public void notifyFoundDevice(List<BasePrinterItem> result) {
                // Skips updates arriving after the fragment has been detached from its activity.
                if (getActivity() != null) {
                    checkNotNull(printerListAdapter).addBluetoothPrinterItemList(result);
                }
            }

            @Override
            public void onFindPrinterFinish(ResultPrinterListData printerListData) {
                if (getActivity() != null) {
                    checkNotNull(printerListAdapter).addBluetoothPrinterItemList(printerListData.getPrinterItemList());
                    printerListAdapter.notifyBluetoothNotConnected(checkNotNull(bluetoothAdapter).isEnabled());
                    // Passes the adapter state and the number of printers found so the adapter can
                    // choose what the section shows.
                    printerListAdapter.notifyBluetoothPrivate(checkNotNull(bluetoothAdapter).isEnabled(), printerListData.getPrinterItemList().size());
                    printerListAdapter.dismissBluetoothProgressBar();
                }
            }
        };
    }

    /**
     * Shared by the automatic Wi-Fi search and the manual IP connection, so a manual connection
     * goes through the same selection and merge rules.
     */
    private ConnectionDeviceTask.OnFindPrinterFinishListener getFindWifiPrinterFinishListener() {
        return new ConnectionDeviceTask.OnFindPrinterFinishListener() {

            @Override
            public void onFindPrinterFinish(ResultPrinterListData printerListData) {
                if (getActivity() != null) {
                    // Printer type 6: select the first found printer directly
                    if (6 == printerListData.getPrinterTypeId()) {
                        if (!printerListData.isResultEmpty()) {
                            // The first item is cast to a Wi-Fi item, built into a Device, stored
                            // and selected without user choice.
                            Device device = BrotherDeviceBuilder.build((WifiPrinterItem) printerListData.getPrinterItemList().get(0));
                            BrPrintLabelApp.getInstance().setCurrentDevice(device);
                            SaveLoadUtility.saveDeviceInfo(device, getApplicationContext());
                            onPrinterSelected(device);
                        } else {
                            // The same printer type with nothing found gets the
                            // no-compatible-printer dialog instead of an empty list.
                            DialogFactory.createNoCompatiblePrinterDialog(getContext())
                                    .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                        }
                    } else {
                        // If the WIDI search is still running, its finish listener merges its results
                        boolean widiRunning = findWidiDeviceTask != null && findWidiDeviceTask.getStatus() == AsyncTaskWithTPE.Status.RUNNING;
                        if (!widiRunning && null != widiItemList) {
                            checkNotNull(printerListAdapter).addWifiPrinterItemList(widiItemList);
                        }
                        checkNotNull(printerListAdapter).addWifiPrinterItemList(printerListData.getPrinterItemList());
                        if (!widiRunning) {
                            printerListAdapter.dismissWifiProgressBar();
                        }
                    }
                }
            }
        };
    }

    /**
     * Records the wireless-direct result and merges it only if the Wi-Fi search has already
     * finished; otherwise the Wi-Fi listener merges it later.
     */
    private ConnectionDeviceTask.OnFindPrinterFinishListener getFindWidiSSIDFinishListener() {
        return new ConnectionDeviceTask.OnFindPrinterFinishListener() {
            @Override
            public void onFindPrinterFinish(ResultPrinterListData printerListData) {
                if (getActivity() != null) {
                    if (currentDevice != null) {
                        // Re-marks the current printer as selected so the refreshed list
                        // highlights it.
                        checkNotNull(printerListAdapter).setCurrentSelectedPrinter(checkNotNull(currentDevice).getPrinterItem());
                    }
                    // Stored whether or not it is merged now, so the Wi-Fi listener can still add
                    // it later.
                    widiItemList = printerListData.getPrinterItemList();
                    if (findWifiDeviceTask != null && findWifiDeviceTask.getStatus() == AsyncTaskWithTPE.Status.FINISHED) {
                        checkNotNull(printerListAdapter).addWifiPrinterItemList(widiItemList);
                        printerListAdapter.dismissWifiProgressBar();
                    }
                }
            }
        };
    }

    /**
     * Handles the manual IP dialog; only the positive button acts, and an address rejected by
     * isPrintIP gets an error dialog with no connection attempt.
     */
    private BaseDialogFragment.OnCallbackListener createManualInputDialogListener() {
        return new BaseDialogFragment.OnCallbackListener() {

            @Override
            public void onCallback(DialogFragment dialog, int which, String ipAddress) {
                if (Dialog.BUTTON_POSITIVE == which) {
                    if (!TextUtility.isPrintIP(ipAddress)) {
                        DialogFactory.createNotPrinterIpAddressErrorDialog(getContext())
                                .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                        return;
                    }
                    WifiDeviceAdapter wifiDeviceAdapter = new WifiDeviceAdapter(new WifiManualConnectionBehavior(getContext(), ipAddress));
                    // Connects with a progress dialog the user cannot cancel and reports through
                    // the Wi-Fi finish listener, which adds the printer to the list or applies the
                    // printer-type rule.
                    wifiManualDeviceTask = new ConnectionDeviceTask(DialogFactory.createProgressDialogWithoutCancel(getContext(), R.string.connecting), getSupportFragmentManager(), wifiDeviceAdapter, getFindWifiPrinterFinishListener());
                    wifiManualDeviceTask.setDialogTag(TAG_MANUAL_INPUT_IP_DIALOG);
                    wifiManualDeviceTask.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR);
                    // Registered in the app's task list alongside the other connection tasks.
                    BrPrintLabelApp.getInstance().getTaskList().add(wifiManualDeviceTask);
                }
            }
        };
    }

    /**
     * Shows the guidance list for undetected printers, returning early if that dialog is already
     * showing so it is never stacked.
     */
    private void clickNoDetectedButtonListener() {
        if (CommonUtility.isDialogFragmentShow(getActivity(), TAG_NO_DETECTED_DIALOG)) {
            return;
        }

        AlertDialogFragment dialog = DialogFactory.createNotDetectedDialog(getActivity());
        dialog.setOnClickListener(notDetectedPrinterClickedListener);
        dialog.show(getSupportFragmentManager(), TAG_NO_DETECTED_DIALOG);
    }

    /**
     * A device with any wireless interface goes straight to the connect dialog; a device with none
     * gets the guidance list first. A null current device shows nothing.
     */
    private void clickPrinterNotDetectedButton() {
        if (CommonUtility.isDialogFragmentShow(getActivity(), TAG_NO_FOUND_DIALOG)) return;

        if (null != currentDevice) {
            if (currentDevice.isSupportNet() || currentDevice.isSupportWidi() || currentDevice.isSupportBluetooth()) {
                DialogFactory.createConnectDialog(this).show(getSupportFragmentManager(), TAG_NO_FOUND_DIALOG);
            } else {
                clickNoDetectedButtonListener();
            }
        }

    }

    // Handles USB attach/detach messages sent by UsbBoardReceiver
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so list updates from USB events happen on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // attached
            if (UsbBoardReceiver.USB_STATE_ON == msg.what || UsbBoardReceiver.USB_PERMISSION_GRANTED == msg.what) {

                // Attach or permission granted: search again for the USB printer.
                executeFindUsbDeviceTask();
            }
            // detached
            if (UsbBoardReceiver.USB_STATE_OFF == msg.what || UsbBoardReceiver.USB_PERMISSION_DENIED == msg.what) {
                // Detach or permission denied: the adapter swaps the USB printer row for its
                // not-connected row.
                checkNotNull(printerListAdapter).notifyUsbNotConnectedItem();
            }
        }
    };

    /**
     * One adapter and one list hold the rows for every interface, plus the manual, warning and
     * not-detected rows.
     */
    private void initWifiPrinterListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        printerListAdapter = new PrinterListAdapter(requireContext(), createPrinterItemClickListener());
        checkNotNull(wifiRecyclerView).setLayoutManager(layoutManager);
        wifiRecyclerView.setAdapter(printerListAdapter);

        if (currentDevice != null) {
            // Highlights the current printer before any search result arrives.
            printerListAdapter.setCurrentSelectedPrinter(currentDevice.getPrinterItem());
        }

        // Sets the row-insert animation duration to 100 milliseconds.
        checkNotNull(wifiRecyclerView.getItemAnimator()).setAddDuration(100);
    }

    /**
     * Routes a tapped row by its type; printer rows connect or select, and the other row types
     * open settings, dialogs or permission requests.
     */
    private BaseViewHolder.OnRecyclerListItemClickListener createPrinterItemClickListener() {
        return new BaseViewHolder.OnRecyclerListItemClickListener() {
            @Override
            public void onItemClicked(int type, BasePrinterItem printerItem) {
                if (BasePrinterItem.ITEM_TYPE_WIDI_PRINTER == type) {
                    connectViaWidi(printerItem);
                } else if (BasePrinterItem.ITEM_TYPE_WIFI_PRINTER == type) {
                    // A Wi-Fi printer is selected straight from its list item, with no connection
                    // task.
                    Device device = BrotherDeviceBuilder.build(printerItem);
                    BrPrintLabelApp.getInstance().setCurrentDevice(device);
                    SaveLoadUtility.saveDeviceInfo(device, getApplicationContext());
                    onPrinterSelected(device);
                } else if (BasePrinterItem.ITEM_TYPE_BLUETOOTH_PRINTER == type) {
                    paringBluetooth(printerItem);
                } else if (BaseViewHolder.ITEM_RECYCLER_MANUAL_VIEW == type) {
                    if (!CommonUtility.isDialogFragmentShow(requireActivity(), TAG_MANUAL_INPUT_IP_DIALOG)) {
                        DialogFactory.createManualIpDialog(requireContext(), createManualInputDialogListener()).show(getSupportFragmentManager(), TAG_MANUAL_INPUT_IP_DIALOG);
                    }
                } else if (BaseViewHolder.ITEM_RECYCLER_BLUETOOTH_OFFLINE == type) {
                    // Offline Bluetooth row opens the system Bluetooth settings screen.
                    Intent intentOpenBluetoothSettings = new Intent();
                    intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intentOpenBluetoothSettings);
                } else if (BaseViewHolder.ITEM_RECYCLER_PRINTER_NOT_DETECTED == type) {
                    clickPrinterNotDetectedButton();
                } else if (BasePrinterItem.ITEM_TYPE_USB_PRINTER == type) {
                    checkUSBDevice();
                } else if (BaseViewHolder.ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_WIRELESS_DIRECT == type
                        || BaseViewHolder.ITEM_RECYCLER_GPS_ENABLE_VIEW_FOR_BLUETOOTH == type) {
                    // Location services are checked before permissions, so with GPS off the user
                    // goes to the location settings first even if permissions are also missing.
                    if (!CommonUtility.isOnGPS(requireActivity())) {
                        goToGpsSetting();
                    } else if (!CommonUtility.checkLocationPermission(requireActivity())
                            || !CommonUtility.checkBluetoothPermission(requireContext())) {
                        goToPermissionSetting();
                    }
                } else if (BaseViewHolder.ITEM_RECYCLER_SHOW_ALL_INTERFACE_VIEW == type) {
                    // Set before launching so the launcher callback, and any later onStart, search
                    // in forced mode.
                    isShowAllInterfaceItem = true;
                    showAllInterfacePermissionsLauncher.launch(bluetoothAndLocationPermissions);
                } else {
                    // Any other row type builds and stores the device but does not call
                    // onPrinterSelected, so the listener is not notified and no thank-you page
                    // opens.
                    Device device = BrotherDeviceBuilder.build(printerItem);
                    BrPrintLabelApp.getInstance().setCurrentDevice(device);
                    SaveLoadUtility.saveDeviceInfo(device, getApplicationContext());
                }
            }
        };
    }

    private void goToGpsSetting() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * shouldShowRequestPermissionRationale returns false both before the first request and after a
     * permanent denial. A false result for either permission is treated here as permanent denial
     * and leads to the app details screen; otherwise the normal request runs again.
     */
    private void goToPermissionSetting() {
        boolean bluetoothDontAskAgain = !shouldShowRequestPermissionRationale(
                Manifest.permission.BLUETOOTH_SCAN);
        boolean locationDontAskAgain = !shouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (bluetoothDontAskAgain || locationDontAskAgain) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(APP_PACKAGE_TAG + getActivity().getPackageName()));
            // NEW_TASK and CLEAR_TOP open the settings screen as a separate task from the app's
            // own screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            requestPermissions();
        }
    }

    /**
     * Picks the permission set from the device's interfaces: all four for all-interfaces mode or
     * Bluetooth with a network interface, the two Bluetooth ones for Bluetooth only, the two
     * location ones for network only. A USB-only or null device leaves the array empty.
     */
    private void requestPermissions() {
        String[] requestPermissions = {};

        if (isShowAllInterfaceItem) {
            requestPermissions = bluetoothAndLocationPermissions;
        } else if (currentDevice != null) {
            if (currentDevice.isSupportBluetooth()
                    && (currentDevice.isSupportNet() || currentDevice.isSupportWidi())) {
                requestPermissions =  bluetoothAndLocationPermissions;
            } else if (currentDevice.isSupportBluetooth()) {
                requestPermissions = bluetoothPermissions;
            } else if (currentDevice.isSupportNet() || currentDevice.isSupportWidi()) {
                requestPermissions = locationPermissionsOverOS12;
            }
        }
        // Launched even when the array is empty; the contract then returns an empty result at
        // once, so the callback still starts the search.
        requestMultiplePermissions.launch(requestPermissions);
    }

    /**
     * Stops Bluetooth discovery first, even when the guard below then returns because a pairing
     * attempt is already running.
     */
    private void paringBluetooth(final BasePrinterItem printerItem) {
        if (null != findBluetoothDeviceTask) {
            findBluetoothDeviceTask.onCancelled();
        }
        if (null != bluetoothConnectionTask) {
            return;
        }

        BluetoothPrinterItem printer = (BluetoothPrinterItem) printerItem;
        BluetoothConnectionBehavior connectionBehavior = new BluetoothConnectionBehavior(requireContext(), printer);
        BluetoothDeviceAdapter bluetoothDeviceAdapter = new BluetoothDeviceAdapter(connectionBehavior);
        // Pairs using a progress dialog the user cannot cancel; the listener clears
        // bluetoothConnectionTask when the attempt ends, which allows the next tap.
        bluetoothConnectionTask = new BluetoothConnectionDeviceTask(bluetoothDeviceAdapter,
                DialogFactory.createProgressDialogWithoutCancel(requireContext(), R.string.connecting),
                getSupportFragmentManager(),
                createConnectionBluetoothListener(),
                printer);
        bluetoothConnectionTask.setDialogTag(TAG_BLUETOOTH_DEVICE_CONNECTION_PROGRESS_DIALOG);
        bluetoothConnectionTask.execute();
        BrPrintLabelApp.getInstance().getTaskList().add(bluetoothConnectionTask);
    }

    /**
     * At most one USB connection at a time; the shared connection listener clears
     * usbConnectDeviceTask when it finishes.
     */
    private void checkUSBDevice() {
        if (null != usbConnectDeviceTask) {
            return;
        }
        UsbConnectionBehavior connectionBehavior = new UsbConnectionBehavior(requireContext());
        UsbDeviceAdapter bluetoothDeviceAdapter = new UsbDeviceAdapter(connectionBehavior);
        usbConnectDeviceTask = new UsbConnectDeviceTask(bluetoothDeviceAdapter,
                DialogFactory.createProgressDialogWithoutCancel(requireContext(), R.string.connecting),
                getSupportFragmentManager(),
                createConnectionBluetoothListener());
        // Reuses the Bluetooth progress-dialog tag and listener, which handles USB and Bluetooth
        // results alike.
        usbConnectDeviceTask.setDialogTag(TAG_BLUETOOTH_DEVICE_CONNECTION_PROGRESS_DIALOG);
        usbConnectDeviceTask.execute();
        BrPrintLabelApp.getInstance().getTaskList().add(usbConnectDeviceTask);
    }

    /**
     * Handles Bluetooth and USB connection results and chooses what the user sees next.
     */
    private ConnectionDeviceTask.OnFindPrinterFinishListener createConnectionBluetoothListener() {
        return new ConnectionDeviceTask.OnFindPrinterFinishListener() {
            @Override
            public void onFindPrinterFinish(ResultPrinterListData printerListData) {
                if (getActivity() != null) {
                    Device device = null;
                    // Both task fields are cleared before any early return, so a failed attempt
                    // still lets the user try again.
                    bluetoothConnectionTask = null;
                    usbConnectDeviceTask = null;
                    if (printerListData.getPrinterItemList().isEmpty()) {
                        DialogFactory.createCommunicationErrorDialog(requireContext())
                                .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                        return;
                    }
                    // The first Bluetooth or USB item becomes the device; items of other types are
                    // skipped.
                    for (BasePrinterItem result : printerListData.getPrinterItemList()) {
                        if (result instanceof BluetoothPrinterItem || result instanceof UsbPrinterItem) {
                            device = BrotherDeviceBuilder.build(result);
                            break;
                        }
                    }
                    if (device != null) {
                        // OK selects the device and ERROR_PARING_BLUETOOTH shows the error dialog;
                        // any other error code with a device found shows nothing.
                        if (printerListData.getErrorCode() == ReturnCode.OK) {
                            BrPrintLabelApp.getInstance().setCurrentDevice(device);
                            SaveLoadUtility.saveDeviceInfo(device, getApplicationContext());
                            onPrinterSelected(device);
                        } else if (printerListData.getErrorCode() == ReturnCode.ERROR_PARING_BLUETOOTH) {
                            DialogFactory.createCommunicationErrorDialog(requireContext())
                                    .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                        }
                    } else {
                        DialogFactory.createCommunicationErrorDialog(requireContext())
                                .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                    }
                }
            }
        };
    }

    /**
     * The first attempt connects with no password; an ERROR_WIDI_CONNECTION result then opens the
     * password dialog to retry.
     */
    private void connectViaWidi(BasePrinterItem printerItem) {
        if (null != widiConnectionTask) {
            return;
        }

        WidiPrinterItem widiPrinterItem = (WidiPrinterItem) printerItem;
        widiPrinterItem.setPassword(null);
        WidiConnectionBehavior connectionBehavior = new WidiConnectionBehavior(requireContext(), widiPrinterItem);
        WidiDeviceAdapter widiDeviceAdapter = new WidiDeviceAdapter(connectionBehavior);
        // Uses a cancelable progress dialog, unlike USB and Bluetooth, so onCancel can stop a
        // wireless-direct attempt.
        widiConnectionTask = new WidiConnectionDeviceTask(widiDeviceAdapter,
                DialogFactory.createProgressDialog(requireContext(), R.string.connecting),
                getSupportFragmentManager(),
                createConnectionWidiPrinterFinishListener());

        widiConnectionTask.setDialogTag(TAG_WIDI_DEVICE_CONNECTION_PROGRESS_DIALOG);
        widiConnectionTask.execute();
        BrPrintLabelApp.getInstance().getTaskList().add(widiConnectionTask);
    }

    /**
     * Asks for the network password of the given wireless-direct item and retries the connection
     * with it.
     */
    private void showEditWidiPassWordDialog(final BasePrinterItem printerItem) {
        WidiPrinterItem widiPrinterItem = (WidiPrinterItem) printerItem;
        String networkName = widiPrinterItem.getSsid();
        InputTextDialogFragment dialog = DialogFactory.createPasswordDialog(requireContext(), networkName, new BaseDialogFragment.OnCallbackListener() {
            @Override
            public void onCallback(DialogFragment dialog, int which, String text) {
                if (Dialog.BUTTON_POSITIVE == which) {
                    WidiPrinterItem widiPrinterItem = (WidiPrinterItem) printerItem;
                    widiPrinterItem.setPassword(text);
                    WidiConnectionBehavior connectionBehavior = new WidiConnectionBehavior(requireContext(), widiPrinterItem);
                    WidiDeviceAdapter widiDeviceAdapter = new WidiDeviceAdapter(connectionBehavior);
                    // The retry reports through the same listener, so a second
                    // ERROR_WIDI_CONNECTION opens this dialog again.
                    widiConnectionTask = new WidiConnectionDeviceTask(widiDeviceAdapter, DialogFactory.createProgressDialog(requireContext(), R.string.connecting),
                            getSupportFragmentManager(), createConnectionWidiPrinterFinishListener());
                    widiConnectionTask.setDialogTag(TAG_WIDI_DEVICE_CONNECTION_PROGRESS_DIALOG);
                    widiConnectionTask.execute();
                }

            }
        });
        // Showing a dialog can throw an IllegalStateException after the fragment state is saved;
        // the RuntimeException is swallowed so a missed dialog does not crash the screen.
        try {
            dialog.show(getSupportFragmentManager(), TAG_PASSWORD_EDIT_DIALOG);
        } catch (RuntimeException e) {
            // ignore
        }
    }

    private ConnectionDeviceTask.OnFindPrinterFinishListener createConnectionWidiPrinterFinishListener() {
        return new ConnectionDeviceTask.OnFindPrinterFinishListener() {
            @Override
            public void onFindPrinterFinish(ResultPrinterListData printerListData) {
                if (getActivity() != null) {
                    WidiPrinterItem printer = null;
                    // Cleared first so a new attempt is allowed whatever the outcome; a CANCEL
                    // result then shows nothing.
                    widiConnectionTask = null;
                    if (printerListData.getErrorCode() != ReturnCode.CANCEL) {
                        if (printerListData.getPrinterItemList().isEmpty()) {
                            DialogFactory.createCommunicationErrorDialog(requireContext())
                                    .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                            return;
                        }
                        // The loop does not break, so the last wireless-direct item in the list is
                        // used.
                        for (BasePrinterItem printerItem : printerListData.getPrinterItemList()) {
                            if (printerItem instanceof WidiPrinterItem) {
                                printer = (WidiPrinterItem) printerItem;
                            }
                        }
                        if (printer != null) {
                            // OK selects the printer and ERROR_WIDI_CONNECTION asks for a
                            // password; any other error code with a printer found shows nothing.
                            if (printerListData.getErrorCode() == ReturnCode.OK) {
                                Device device = BrotherDeviceBuilder.build(printer);
                                BrPrintLabelApp.getInstance().setCurrentDevice(device);
                                SaveLoadUtility.saveDeviceInfo(device, getApplicationContext());
                                onPrinterSelected(device);
                            } else if (printerListData.getErrorCode() == ReturnCode.ERROR_WIDI_CONNECTION) {
                                showEditWidiPassWordDialog(printer);
                            }
                        } else {
                            DialogFactory.createCommunicationErrorDialog(requireContext())
                                    .show(getSupportFragmentManager(), TAG_NORMAL_ALERT_DIALOG);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onCancel(ProgressDialogFragment dialog) {
        // Only the wireless-direct progress dialog is cancelable, so only its tag needs handling
        // here.
        if (TAG_WIDI_DEVICE_CONNECTION_PROGRESS_DIALOG.equals(dialog.getTag())) {
            if (widiConnectionTask != null) {
                widiConnectionTask.onCancelled();
            }
        }
    }

    /**
     * Always notifies the listener, then opens the thank-you page only for a model and serial pair
     * not saved before. Example: selecting the same printer twice notifies twice but opens the
     * page once.
     */
    private void onPrinterSelected(Device device) {
        if (printerSelectedListener != null) {
            printerSelectedListener.onPrinterChanged();
        }
        String modelSerialNumberThankYouPage = device.getPrinterItem().getSerialNumber();
        String modelNameThankYouPage = device.getPrinterModel().name();

        if (SaveLoadUtility.isModelSerialInfoSaved(modelNameThankYouPage, modelSerialNumberThankYouPage)) {
            return;
        }

        // Saved before the page opens, so an immediate second selection of the same printer
        // returns early.
        SaveLoadUtility.saveModelWithSerialInfoIfNeeded(modelNameThankYouPage, modelSerialNumberThankYouPage);
        startThankYouPage(modelNameThankYouPage, modelSerialNumberThankYouPage);
    }

    /**
     * Opens the URL built from the serial, model name and context through the result helper; the
     * launch result is ignored.
     */
    private void startThankYouPage(String modelName, String modelSn) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(BrotherSite.getThankYouPageURL(modelSn, modelName, this.getContext())));
        activityResultHelper.launchIntent(intent, result -> null);
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        String nameDialog = dialog.getTag();
        // Cancelling either connect-via dialog notifies the listener, as a selection would.
        if (CONNECT_VIA_DIALOG.equals(nameDialog) || TAG_CONNECT_VIA_WIFI_DIALOG.equals(nameDialog)) {
            if (printerSelectedListener != null){
                printerSelectedListener.onPrinterChanged();
            }
        }
    }

    /**
     * Implemented by the host to react when the chosen printer changes or the connect dialogs are
     * dismissed.
     */
    public interface OnPrinterSelectedListener {
        void onPrinterChanged();
    }

    @Override
    public void onClick(View view) {
        // The title view opens the same not-detected guidance list as the list row.
        if (view.getId() == R.id.printer_connect_title) {
            clickNoDetectedButtonListener();
        }
    }

    /**
     * Maps the tapped guidance row to a support-info constant and shows or refreshes the
     * printer-not-found dialog for it.
     */
    private final BaseDialogFragment.OnClickListener notDetectedPrinterClickedListener = new BaseDialogFragment.OnClickListener() {
        @Override
        public void onClick(DialogFragment dialog, int index) {
            // The index is checked against the guidance string array, then used on
            // PrinterConnectSupportInfo.values(), so the enum order must match the array order.
            if (Arrays.asList(getContext().getResources().getStringArray(R.array.guidance_not_detected_devices)).size() > index) {
                PrinterConnectSupportInfo printerConnectSupportInfo = PrinterConnectSupportInfo.values()[index];
                PrinterNotFoundDialog printerNotFoundDialog =
                        (PrinterNotFoundDialog) getSupportFragmentManager().findFragmentByTag(TAG_NO_FOUND_DIALOG);
                // Underscores in the constant name become hyphens for display, so a constant named
                // A_B shows as A-B.
                String printerName = printerConnectSupportInfo.name()
                        .replace("_", "-");

                // With no dialog showing a new one is created; an existing dialog is refreshed in
                // place, so the user does not get a second copy.
                if (printerNotFoundDialog == null) {
                    PrinterNotFoundDialog printerNotFoundDialog1 = DialogFactory.createConnectDialog(FindPrinterFragment.this);
                    printerNotFoundDialog1.show(getSupportFragmentManager(), TAG_NO_FOUND_DIALOG);
                    // Arguments describing the chosen printer are attached only when the current
                    // device has no wireless interface.
                    if (!currentDevice.isSupportNet() && !currentDevice.isSupportWidi() && !currentDevice.isSupportBluetooth()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PrinterNotFoundDialogPrinterName", printerName);
                        bundle.putBoolean("PrinterNotFoundDialogIsSupportWifi", printerConnectSupportInfo.isWifi());
                        bundle.putBoolean("PrinterNotFoundDialogIsSupportWired", printerConnectSupportInfo.isWired());
                        bundle.putBoolean("PrinterNotFoundDialogIsSupportWidi", printerConnectSupportInfo.isWirelessDirect());
                        bundle.putBoolean("PrinterNotFoundDialogIsSupportBluetooth", printerConnectSupportInfo.isBluetooth());
                        bundle.putBoolean("PrinterNotFoundDialogIsSupportUsb", printerConnectSupportInfo.isUsb());
                        printerNotFoundDialog1.setArguments(bundle);
                    }
                } else {
                    printerNotFoundDialog.refreshData(printerName, printerConnectSupportInfo.isWifi(), printerConnectSupportInfo.isWired(),
                            printerConnectSupportInfo.isWirelessDirect(), printerConnectSupportInfo.isBluetooth(), printerConnectSupportInfo.isUsb());
                }

            }
        }
    };

}
