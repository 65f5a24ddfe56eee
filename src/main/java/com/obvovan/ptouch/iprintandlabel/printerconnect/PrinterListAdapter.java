/*
 * Drives a RecyclerView that lists printers grouped by connection type. Rows of a few fixed types
 * act as section headers for Wi-Fi, Bluetooth and USB, and found printers or status rows sit
 * between one header and the next. The constructor builds the headers from the current device's
 * supported interfaces. Discovery callbacks then insert found printers below their header, or add
 * a not-connected or settings row when a section stays empty, each time sending a range change
 * notice. Sections are located by scanning for a row type at call time, so every method assumes
 * each header type appears at most once. A missing header surfaces as IndexOutOfBoundsException,
 * which the public methods catch and then ignore or log.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.GpsPermissionRequiredPrinterInterface;
import com.obvovan.ptouch.iprintandlabel.device.NoPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder.BaseViewHolder;
import com.obvovan.ptouch.iprintandlabel.printerconnect.viewholder.PrinterViewHolderFactory;
import com.obvovan.ptouch.sdk.PrinterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrinterListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Used both as the log tag and as the prefix of the out-of-bounds messages thrown by
     * getPrinterItem and getItemViewType.
     */
    private static final String TAG = "TAG." + PrinterListAdapter.class.getSimpleName();
    /**
     * Rows of a section start one position below their header, so header index + 1 is where found
     * printers and status rows are inserted.
     */
    private static final int OFFSET_NUMBER = 1;

    private final Context context;
    private final BaseViewHolder.OnRecyclerListItemClickListener itemClickListener;

    /**
     * Read in initPrinterItemList; its support flags decide which headers are built at start and
     * which ones showAllItems must add later.
     */
    private Device mDevice;
    private List<BasePrinterItem> printerItemList = new ArrayList<>();

    /**
     * Handed to every holder in bindView along with its own item, so changing it needs a full
     * refresh rather than a per-row notice.
     */
    private BasePrinterItem currentSelectedPrinter;

    /**
     * The list is built right away from the app's current device, so the headers show before any
     * discovery result arrives.
     */
    public PrinterListAdapter (Context context, BaseViewHolder.OnRecyclerListItemClickListener listener){
        this.context = context;
        itemClickListener = listener;
        initPrinterItemList(context);
    }

    /**
     * Returns the adapter's own list object, so a caller that changes it must send the matching
     * change notice itself.
     */
    public List<BasePrinterItem> getPrinterItemList() {
        return printerItemList;
    }

    /**
     * Appends rows in a fixed order: the Wi-Fi header and manual button, the Bluetooth header, the
     * USB header with a type 103 row under it, the show-all row when some interface is missing,
     * and the printer-not-detected row last. With no current device it returns at once and the
     * list stays empty. Example: a device that supports only Bluetooth gives types [106, 113,
     * 108].
     */
    private void initPrinterItemList(Context context) {
        // get current target device
        mDevice = BrPrintLabelApp.getInstance().getCurrentDevice();

        /* add default item */
        if (mDevice == null) return;

        // view types: 101 Wi-Fi header, 102 manual button, 106 Bluetooth header, 107 USB header,
        // 103 not connected, 113 show all interfaces, 108 printer not detected
        if (mDevice.isSupportNet() || mDevice.isSupportWidi()) {
            printerItemList.add(new NoPrinterItem(context.getString(R.string.wifi), 101));
            printerItemList.add(new NoPrinterItem(context.getString(R.string.manual), 102));
        }
        if (mDevice.isSupportBluetooth()) {
            printerItemList.add(new NoPrinterItem(context.getString(R.string.bluetooth), 106));
        }
        if (mDevice.isSupportUsb()) {
            printerItemList.add(new NoPrinterItem(context.getString(R.string.usb), 107));
            // The USB section starts with a type 103 row, so it is not empty at start;
            // addUsbNotConnectItem adds another only when the section has become empty.
            printerItemList.add(new NoPrinterItem(context.getString(R.string.usb), 103));
        }

        if (hasShowAllInterfaceItem(mDevice)) {
            printerItemList.add(new NoPrinterItem(context.getString(R.string.show_all_interface), 113));
        }

        printerItemList.add(new NoPrinterItem(context.getString(R.string.printer_not_detected), 108));
    }

    /**
     * Adds the header groups that the device lacks, so every interface is listed, then drops the
     * show-all row. Each missing header is placed by getInsertPositionByType, which keeps the
     * order of BaseViewHolder.firstItemList. The isTypeExistInList checks stop a second call from
     * adding headers twice. mDevice must be non-null here, because it is dereferenced without a
     * check.
     */
    public void showAllItems() {
        if (!mDevice.isSupportNet() && !mDevice.isSupportWidi() && !isTypeExistInList(101)) {
            int headerIndex = getInsertPositionByType(101);
            printerItemList.add(headerIndex, new NoPrinterItem(context.getString(R.string.connect_via_wifi_title), 101));
            // The manual button goes directly below the Wi-Fi header, as in initPrinterItemList,
            // so notifyWifiNotConnected can detect an empty Wi-Fi section as header + 1 == manual
            // button.
            printerItemList.add(headerIndex + OFFSET_NUMBER, new NoPrinterItem(context.getString(R.string.manual), 102));
        }
        if (!mDevice.isSupportBluetooth() && !isTypeExistInList(106)) {
            int headerIndex = getInsertPositionByType(106);
            printerItemList.add(headerIndex, new NoPrinterItem(context.getString(R.string.connect_via_bluetooth_title), 106));
        }
        if (!mDevice.isSupportUsb() && !isTypeExistInList(107)) {
            int headerIndex = getInsertPositionByType(107);
            printerItemList.add(headerIndex, new NoPrinterItem(context.getString(R.string.usb), 107));
            printerItemList.add(headerIndex + OFFSET_NUMBER, new NoPrinterItem(context.getString(R.string.usb), 103));
        }
        removeShowAllInterfaceItem();
    }

    /**
     * Presence check that scans the whole list; unlike getTargetItemPosition, it reports absence
     * without throwing.
     */
    private boolean isTypeExistInList(int headerViewType) {
        for (int i = 0; i < printerItemList.size(); i++) {
            if (headerViewType == printerItemList.get(i).getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of the header if it is present, so the new row goes in front of it. If
     * the header is absent, it uses the position of the next type in firstItemList that is
     * present, so the missing header lands just before the following group. Example: if
     * firstItemList orders 101 before 106 and the Bluetooth header sits at 0 with no Wi-Fi header,
     * the call for 101 falls through to 106 and returns 0.
     */
    private int getInsertPositionByType(int headerViewType) {
        try {
            int headerPosition = getTargetItemPosition(headerViewType);
            return headerPosition;
        } catch (IndexOutOfBoundsException e) {
            // The last type in firstItemList has no successor to insert in front of, so the search
            // stops and the list start is used.
            if (headerViewType == BaseViewHolder.firstItemList.get(BaseViewHolder.firstItemList.size() - 1)) {
                return 0; // default insert to the first position
            }
            // Recursion moves one step along firstItemList per call and ends when a present type
            // is found or the last type is reached.
            int nextHeaderViewType = BaseViewHolder.firstItemList.get(BaseViewHolder.firstItemList.indexOf(headerViewType) + 1);
            return getInsertPositionByType(nextHeaderViewType);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is the item's own type from getItemViewType, so the factory picks the
        // holder from the same numbers used for headers, status rows and printers.
        return PrinterViewHolderFactory.
                createPrinterViewHolder(context, parent, viewType, itemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder gets both its item and the current selection, so it can mark itself as the
        // selected printer.
        holder.bindView(getPrinterItem(position), currentSelectedPrinter);
    }

    @Override
    public int getItemCount() {
        return printerItemList.size();
    }

    private BasePrinterItem getPrinterItem(final int position) {
        // Positions at or past the end are rejected with a TAG-prefixed message; negative
        // positions fail inside ArrayList.get.
        if (position >= getItemCount()) {
            throw new IndexOutOfBoundsException(TAG + "Item count is out of bounds!");
        }
        return Preconditions.checkNotNull(printerItemList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= getItemCount()) {
            throw new IndexOutOfBoundsException(TAG + "Item count is out of bounds!");
        }
        // The item's type doubles as the view type, so headers, status rows and printers each get
        // their own holder kind.
        return getPrinterItem(position).getType();
    }

    /**
     * Inserts newly found Wi-Fi printers directly under the Wi-Fi header. The header position is
     * read before removeWifiNotConnectedItem runs and is still valid afterwards, because the
     * removed rows lie below the header. A null or empty input returns before any lookup.
     */
    public void addWifiPrinterItemList(List<BasePrinterItem> printerItems) {
        try {
            if (printerItems == null || printerItems.isEmpty()) return;
            int wifiHeaderPosition = getTargetItemPosition(101);
            List<BasePrinterItem> printerList = getNotContainItems(printerItems); // remove printer item already in list
            removeWifiNotConnectedItem();
            // Example: header at 0, a not-connected row at 1 and two new printers. The row is
            // removed, the printers go to 1 and 2, and the range (1, 2) is announced.
            printerItemList.addAll(wifiHeaderPosition + OFFSET_NUMBER, printerList);
            notifyItemRangeInserted(wifiHeaderPosition + OFFSET_NUMBER, printerList.size());
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Inserts at the manual button's position, so these printers sit just above the button inside
     * the Wi-Fi section. Unlike addWifiPrinterItemList, it neither filters out printers already
     * listed nor clears the not-connected row.
     */
    public void addWidiPrinterItemList(List<BasePrinterItem> printerItems) {
        try {
            int wifiHeaderPosition = getTargetItemPosition(102);
            printerItemList.addAll(wifiHeaderPosition, printerItems);
            notifyItemRangeInserted(wifiHeaderPosition, printerItems.size());
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Replaces the USB section's contents with one printer. The not-connected row and any earlier
     * UsbPrinterItem are removed first, so the new printer ends up directly under the USB header.
     */
    public void notifyUsbPrinterItemList(BasePrinterItem printerItem) {
        removeUsbNotConnectedItem();
        removeUsbPrinterItemView();
        // Wraps the single item in a one-element list to reuse addUsbPrinterItemList, which skips
        // it if an equal item is already listed.
        addUsbPrinterItemList(Collections.unmodifiableList(Arrays.asList(printerItem)));
    }

    /**
     * Returns the USB section to its status row: the USB printer is dropped first, so the
     * emptiness check in addUsbNotConnectItem can then pass.
     */
    public void notifyUsbNotConnectedItem() {
        removeUsbPrinterItemView();
        addUsbNotConnectItem();
    }

    private void addUsbPrinterItemList(List<BasePrinterItem> printerItems) {
        try {
            int usbHeaderPosition = getTargetItemPosition(107);
            List<BasePrinterItem> printerList = getNotContainItems(printerItems); // remove printer item already in list
            printerItemList.addAll(usbHeaderPosition + OFFSET_NUMBER, printerList);
            notifyItemRangeInserted(usbHeaderPosition + OFFSET_NUMBER, printerList.size());
        } catch (IndexOutOfBoundsException e) {
        }
    }

    private void addUsbNotConnectItem() {
        try {
            int usbHeaderPosition = getTargetItemPosition(107);
            // The next header's position equals header + 1 only when nothing lies between them,
            // which is the one case where a row is added.
            int usbInsertItemPosition = getNextTargetItemPosition(107);
            // There is a UsbPrinterItemView, do nothing
            if (usbHeaderPosition + OFFSET_NUMBER != usbInsertItemPosition) {
                return;
            }
            // This row carries PrinterInfo.Port.USB, unlike the portless type 103 row built in
            // initPrinterItemList.
            NoPrinterItem noPrinterItem = new NoPrinterItem(context.getString(R.string.not_connected), 103, PrinterInfo.Port.USB);
            printerItemList.add(usbHeaderPosition + OFFSET_NUMBER, noPrinterItem);
            notifyItemRangeInserted(usbHeaderPosition + OFFSET_NUMBER, 1);
        } catch (IndexOutOfBoundsException e) {
        }
    }


    // header view should only has 1 position
    private int getTargetItemPosition(final int headerViewType) throws IndexOutOfBoundsException{
        // Returns the first row with the given type. A missing type throws, and callers use that
        // as their signal that the section is absent.
        for (int i = 0; i < printerItemList.size(); i++) {
            if (headerViewType == printerItemList.get(i).getType()) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("view type is not support");
    }

    // position of the first item whose type is one of the headers following the given header
    private int getNextTargetItemPosition(final int headerViewType) throws IndexOutOfBoundsException{
        // Scans rows from the top and, for each row, tests every header type that follows the
        // given one in firstItemList, so the result marks where the given section ends. If the
        // given type is not in firstItemList, indexOf gives -1 and the search covers all of it.
        // When no later header exists it throws, so the section checks that rely on it then do
        // nothing.
        for (int i = 0; i < (printerItemList.size()); i++) {
            for (int j = BaseViewHolder.firstItemList.indexOf(headerViewType) + 1;
                 j < BaseViewHolder.firstItemList.size(); j++) {
                if (BaseViewHolder.firstItemList.get(j) == printerItemList.get(i).getType()) {
                    return i;
                }
            }
        }
        throw new IndexOutOfBoundsException("view type is not support");
    }

    /**
     * Order matters. Duplicates are filtered first, so a result made up only of known printers
     * leaves the status rows in place. Only then are the not-connected and private-space rows
     * removed and the new printers put under the Bluetooth header.
     */
    public void addBluetoothPrinterItemList(List<BasePrinterItem> printerItems) {
        try {
            List<BasePrinterItem> printerList = getNotContainItems(printerItems); // remove printer item already in list
            if (printerList.isEmpty()) {
                return;
            }
            removeBluetoothNotConnectedItem();
            removeBluetoothPrivateItem();
            int bluetoothHeaderPosition = getTargetItemPosition(106);
            printerItemList.addAll(bluetoothHeaderPosition + OFFSET_NUMBER, printerList);
            notifyItemRangeInserted(bluetoothHeaderPosition + OFFSET_NUMBER, printerList.size());
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Keeps the input order and compares with List.contains, so it relies on BasePrinterItem
     * equality. Two equal items in the input are both kept if neither is already listed.
     */
    private List<BasePrinterItem> getNotContainItems(List<BasePrinterItem> printerItems) {
        List<BasePrinterItem> savedPrinterList = new ArrayList<>();
        for (BasePrinterItem item : printerItems) {
            if (!printerItemList.contains(item)) {
                savedPrinterList.add(item);
            }
        }
        return savedPrinterList;
    }

    /**
     * Adds one status row, only to an empty Bluetooth section. isNotFound true gives a type 103
     * row tied to the Bluetooth port; false gives a type 105 row with the settings text and no
     * port.
     */
    public void notifyBluetoothNotConnected(boolean isNotFound) {
        try {
            int headerPosition = getTargetItemPosition(106);
            int insertPosition = getNextTargetItemPosition(106);
            if (headerPosition + OFFSET_NUMBER != insertPosition) {
                return;
            }
            NoPrinterItem notConnectTxtItem;
            String notFindText = isNotFound ? context.getString(R.string.not_connected) :
                    context.getString(R.string.bluetooth_connect_setting_txt);
            int notFindType = isNotFound ? 103 : 105;
            if (isNotFound) {
                notConnectTxtItem = new NoPrinterItem(notFindText, notFindType, PrinterInfo.Port.BLUETOOTH);
            } else {
                notConnectTxtItem = new NoPrinterItem(notFindText, notFindType);
            }
            printerItemList.add(headerPosition + OFFSET_NUMBER, notConnectTxtItem);
            notifyItemRangeInserted(headerPosition + OFFSET_NUMBER, 1);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    public void notifyBluetoothPrivate(boolean isExist, int number) {
        // Runs only when SDK_INT is above 34, and puts the row two positions under the Bluetooth
        // header.
        if (Build.VERSION.SDK_INT > 34) {
            try {
                int headerPosition = getTargetItemPosition(106);
                int insertPosition = getNextTargetItemPosition(106) + number;
                // This check ties number to the section size. With number 0, the section must hold
                // exactly one row: header 3 and next header 5 pass, and the row is inserted at 5.
                if (headerPosition + 2 != insertPosition) {
                    return;
                }
                NoPrinterItem bluetoothPrivateItem;
                String privateText = isExist ? context.getString(R.string.private_space_error) : "";
                // isExist true gives a type 109 private-space row tied to the Bluetooth port;
                // false gives a type 105 row with empty text and no port.
                int notFindType = isExist ? 109 : 105;
                if (isExist) {
                    bluetoothPrivateItem = new NoPrinterItem(privateText, notFindType, PrinterInfo.Port.BLUETOOTH);
                } else {
                    bluetoothPrivateItem = new NoPrinterItem(privateText, notFindType);
                }
                printerItemList.add(headerPosition + 2, bluetoothPrivateItem);
                notifyItemRangeInserted(headerPosition + 2, 1);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Rebuilds the list from the device the app holds now, which drops all found printers and
     * status rows. isNeedShowAll adds back the headers of unsupported interfaces.
     */
    public void restartFoundPrinterTask(boolean isNeedShowAll) {
        printerItemList.clear();
        initPrinterItemList(context);
        notifyDataSetChanged();
        if (isNeedShowAll) {
            showAllItems();
        }
    }

    /**
     * An empty Wi-Fi section is detected as the manual button sitting directly under the header.
     * isNotFound true inserts a type 103 row tied to the NET port and keeps the button. False
     * inserts the type 104 settings row and then removes the button; removeManualButtonItem finds
     * the button by type, so the shift from the insert doesn't matter.
     */
    public void notifyWifiNotConnected(boolean isNotFound) {
        try {
            int insertPosition = getTargetItemPosition(102);
            int headerPosition = getTargetItemPosition(101);
            if (headerPosition + OFFSET_NUMBER != insertPosition) return;
            NoPrinterItem notConnectTxtItem;
            String notFindText = isNotFound ? context.getString(R.string.not_connected) :
                    context.getString(R.string.wifi_connect_setting_txt);
            int notFindType = isNotFound ? 103 : 104;
            if (isNotFound) {
                notConnectTxtItem = new NoPrinterItem(notFindText, notFindType, PrinterInfo.Port.NET);
            } else {
                notConnectTxtItem = new NoPrinterItem(notFindText, notFindType);
            }
            printerItemList.add(headerPosition + OFFSET_NUMBER, notConnectTxtItem);
            notifyItemRangeInserted(headerPosition + OFFSET_NUMBER, 1);
            if (!isNotFound) {
                removeManualButtonItem();
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Sets the spinner flag on the Wi-Fi header row and mirrors it in
     * FindPrinterFragment.isShowWifiProgress. A full refresh is used because the header's contents
     * change, not its position. The header row must be a NoPrinterItem for the cast to work.
     */
    public void showWifiProgressBar() {
        try {
            int wifiHeaderPosition = getTargetItemPosition(101);
            NoPrinterItem item = (NoPrinterItem) printerItemList.get(wifiHeaderPosition);
            item.setProgressBarShowEnabled(true);
            FindPrinterFragment.isShowWifiProgress = true;
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Bluetooth counterpart of showWifiProgressBar; it mirrors the flag in
     * FindPrinterFragment.isShowBluetoothProgress.
     */
    public void showBluetoothProgressBar() {
        try {
            int bluetoothHeaderPosition = getTargetItemPosition(106);
            NoPrinterItem item = (NoPrinterItem) printerItemList.get(bluetoothHeaderPosition);
            item.setProgressBarShowEnabled(true);
            FindPrinterFragment.isShowBluetoothProgress = true;
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Clears the Wi-Fi header's spinner flag and the static mirror, the reverse of
     * showWifiProgressBar.
     */
    public void dismissWifiProgressBar() {
        try {
            int wifiHeaderPosition = getTargetItemPosition(101);
            NoPrinterItem item = (NoPrinterItem) printerItemList.get(wifiHeaderPosition);
            item.setProgressBarShowEnabled(false);
            FindPrinterFragment.isShowWifiProgress = false;
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Clears the Bluetooth header's spinner flag and the static mirror, the reverse of
     * showBluetoothProgressBar.
     */
    public void dismissBluetoothProgressBar() {
        try {
            int bluetoothHeaderPosition = getTargetItemPosition(106);
            NoPrinterItem item = (NoPrinterItem) printerItemList.get(bluetoothHeaderPosition);
            item.setProgressBarShowEnabled(false);
            FindPrinterFragment.isShowBluetoothProgress = false;
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void setCurrentSelectedPrinter(BasePrinterItem selectedPrinter) {
        currentSelectedPrinter = selectedPrinter;
        notifyDataSetChanged();
    }

    /**
     * The printer info supplies both the rows and the header type they go under. It returns early
     * only when every supplied row is already listed; otherwise it inserts the whole supplied list
     * below that header.
     */
    public void addGpsEnableItem(GpsPermissionRequiredPrinterInterface printerInfo) {
        try {
            List<BasePrinterItem> items = printerInfo.createPrinterItems(context);
            if (getNotContainItems(items).isEmpty()) {
                return;
            }
            int headerPosition = getTargetItemPosition(printerInfo.getInsertPosition());
            printerItemList.addAll(headerPosition + OFFSET_NUMBER, items);
            notifyItemRangeInserted(headerPosition + OFFSET_NUMBER, items.size());
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Removes the first row whose type equals printerInfo.getViewId; if there is none, it logs and
     * returns.
     */
    public void removeGpsEnableItem(GpsPermissionRequiredPrinterInterface printerInfo) {
        try {
            int targetPosition = getTargetItemPosition(printerInfo.getViewId());
            printerItemList.remove(targetPosition);
            notifyItemRangeRemoved(targetPosition, 1);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private void removeManualButtonItem() {
        try {
            int manualButtonPosition = getTargetItemPosition(102);
            printerItemList.remove(manualButtonPosition);
            notifyItemRangeRemoved(manualButtonPosition, 1);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Deletes the type 103 rows between the Wi-Fi header and the next header. It matches on
     * NoPrinterItem's getRecyclerItemType, so printer rows of other classes are not touched, and
     * it skips the loop when the section is empty.
     */
    private void removeWifiNotConnectedItem() {
        try {
            int wifiHeaderPosition = getTargetItemPosition(101);
            int wifiInsertPosition = getNextTargetItemPosition(101);
            if (wifiInsertPosition > wifiHeaderPosition + OFFSET_NUMBER) {
                for (int i = wifiHeaderPosition + 1; i < wifiInsertPosition; i++) {
                    BasePrinterItem printerItem = printerItemList.get(i);
                    if (printerItem instanceof NoPrinterItem) {
                        if (((NoPrinterItem) printerItem).getRecyclerItemType() == 103) {
                            printerItemList.remove(i);
                            notifyItemRangeRemoved(i, 1);
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Same scan as removeWifiNotConnectedItem, applied to the Bluetooth section.
     */
    private void removeBluetoothNotConnectedItem() {
        try {
            int bluetoothHeaderPosition = getTargetItemPosition(106);
            int bluetoothInsertPosition = getNextTargetItemPosition(106);
            if (bluetoothInsertPosition > bluetoothHeaderPosition + OFFSET_NUMBER) {
                for (int i = bluetoothHeaderPosition + 1; i < bluetoothInsertPosition; i++) {
                    BasePrinterItem printerItem = printerItemList.get(i);
                    if (printerItem instanceof NoPrinterItem) {
                        if (((NoPrinterItem) printerItem).getRecyclerItemType() == 103) {
                            printerItemList.remove(i);
                            notifyItemRangeRemoved(i, 1);
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Removes the type 109 private-space row that notifyBluetoothPrivate adds, searching only
     * between the Bluetooth header and the next header.
     */
    private void removeBluetoothPrivateItem() {
        try {
            int bluetoothHeaderPosition = getTargetItemPosition(106);
            int bluetoothInsertPosition = getNextTargetItemPosition(106);
            if (bluetoothInsertPosition > bluetoothHeaderPosition + OFFSET_NUMBER) {
                for (int i = bluetoothHeaderPosition + 1; i < bluetoothInsertPosition; i++) {
                    BasePrinterItem printerItem = printerItemList.get(i);
                    if (printerItem instanceof NoPrinterItem) {
                        if (((NoPrinterItem) printerItem).getRecyclerItemType() == 109) {
                            printerItemList.remove(i);
                            notifyItemRangeRemoved(i, 1);
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Drops UsbPrinterItem rows from the USB section by class rather than by type, leaving any
     * status rows for removeUsbNotConnectedItem.
     */
    private void removeUsbPrinterItemView() {
        try {
            int usbHeaderPosition = getTargetItemPosition(107);
            int usbInsertPosition = getNextTargetItemPosition(107);
            if (usbInsertPosition > usbHeaderPosition + OFFSET_NUMBER) {
                for (int i = usbHeaderPosition + 1; i < usbInsertPosition; i++) {
                    BasePrinterItem printerItem = printerItemList.get(i);
                    if (printerItem instanceof UsbPrinterItem) {
                        printerItemList.remove(i);
                        notifyItemRangeRemoved(i, 1);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Called before a USB printer is shown, so the printer does not appear next to a stale
     * not-connected row.
     */
    private void removeUsbNotConnectedItem() {
        try {
            int usbHeaderPosition = getTargetItemPosition(107);
            int usbInsertPosition = getNextTargetItemPosition(107);
            if (usbInsertPosition > usbHeaderPosition + OFFSET_NUMBER) {
                for (int i = usbHeaderPosition + 1; i < usbInsertPosition; i++) {
                    BasePrinterItem printerItem = printerItemList.get(i);
                    // remove notFind item view for USB interface
                    if (printerItem instanceof NoPrinterItem) {
                        if (((NoPrinterItem) printerItem).getRecyclerItemType() == 103) {
                            printerItemList.remove(i);
                            notifyItemRangeRemoved(i, 1);
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private boolean hasShowAllInterfaceItem(Device currentDevice) {
        // Returns true when any interface group is unsupported, and Wi-Fi counts as supported if
        // either net or widi is. Example: net false, widi true, with Bluetooth and USB true, gives
        // false, so no show-all row is added.
        if ((!currentDevice.isSupportNet() && !currentDevice.isSupportWidi()) || !currentDevice.isSupportBluetooth() || !currentDevice.isSupportUsb()) {
            return true;
        }
        return false;
    }

    private void removeShowAllInterfaceItem() {
        try {
            // Called from showAllItems after the missing headers are added. If the row is absent
            // the lookup throws and the absence is only logged, so repeated calls change nothing.
            int showAllPosition = getTargetItemPosition(113);
            printerItemList.remove(showAllPosition); // only has 1 view
            notifyItemRangeRemoved(showAllPosition, 1);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
