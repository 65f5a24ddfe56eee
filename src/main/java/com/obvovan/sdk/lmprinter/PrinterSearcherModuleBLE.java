package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PrinterSearcherModuleBLE {

    private final Context _context;
    private final BluetoothAdapter _bluetoothAdapter;
    private final double _durationSecond;
    private final Consumer<Channel> _callback;

    private boolean _isSearch = false;

    final CountDownLatch _countDownLatch = new CountDownLatch(1);

    public PrinterSearcherModuleBLE(Context context, BluetoothAdapter bluetoothAdapter, double durationSecond, Consumer<Channel> callback) {
        _context = context;
        _bluetoothAdapter = bluetoothAdapter;
        _durationSecond = durationSecond;
        _callback = callback;
    }
    public PrinterSearchError.ErrorCode startSearch(ArrayList<Channel> outputFoundChannels) {
        synchronized (this) {
            if (_isSearch) {
                return PrinterSearchError.ErrorCode.AlreadySearching;
            }
            _isSearch = true;
        }

        ArrayList<BluetoothDevice> foundDevice = new ArrayList<BluetoothDevice>();

        BluetoothLeScanner scanner = _bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return PrinterSearchError.ErrorCode.InterfaceInactive;
        }
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();
                if (!foundDevice.contains(device)) {
                    foundDevice.add(device);
                    ScanRecord scanRecord = result.getScanRecord();

                    if (scanRecord != null && scanRecord.getDeviceName() != null) {
                        HashMap<Channel.ExtraInfoKey, String> extras = new HashMap<>();
                        extras.put(Channel.ExtraInfoKey.ModelName, modelNameforLocalName(scanRecord.getDeviceName()));
                        extras.put(Channel.ExtraInfoKey.BluetoothAlias, device.getAlias());
                        extras.put(Channel.ExtraInfoKey.AdvertiseLocalName, scanRecord.getDeviceName());

                        Channel newChannel = Channel.newBluetoothLowEnergyChannel(scanRecord.getDeviceName(), _context, _bluetoothAdapter, extras);
                        outputFoundChannels.add(newChannel);
                        if(_callback != null){
                            _callback.accept(newChannel);
                        }
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };

        scanner.startScan(getScanFilter(), getScanSettings(), callback);

        boolean isCanceled;
        try {
            isCanceled = _countDownLatch.await((int) (_durationSecond * 1000.0), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return PrinterSearchError.ErrorCode.UnknownError;
        }

        scanner.stopScan(callback);

        return isCanceled ? PrinterSearchError.ErrorCode.Canceled : PrinterSearchError.ErrorCode.NoError;
    }

    public void cancelSearch() {
        _countDownLatch.countDown();
    }

    private String modelNameforLocalName(String localName) {
        String regex = "(.*[^_])_?[0-9]{4}$";
        Matcher matcher = Pattern.compile(regex).matcher(localName);
        if (matcher.find()) {
            return matcher.replaceFirst("$1");
        }
        return localName;
    }

    private List<ScanFilter> getScanFilter() {
        String SUPPORTED_SERVICE = "A76EB9E0-F3AC-4990-84CF-3A94D2426B2B";
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(ParcelUuid.fromString(SUPPORTED_SERVICE));
        return Arrays.asList(builder.build());
    }

    private ScanSettings getScanSettings() {
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }
}
