package com.obvovan.pns.connectionmanager.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.obvovan.connectionmanager.R;
import com.obvovan.pns.connectionmanager.connectioninterface.WifiPrinter;
import com.obvovan.pns.connectionmanager.CMErrorCode;
import com.obvovan.pns.connectionmanager.general.ConnectProcess;
import com.obvovan.pns.connectionmanager.model.ModelList;

/**
 * Wi-Fi printer certification dialog class 
 *
 */
public class WifiCertificationDialog {

    /* EditBox display dialog */
    private EditTextDialog ipDialog = null;
    
    /* Connecting dialog */
    private ConnectingDialog cDialog = null;
    
    /* IP address */
    private String ipAddress = "";
	
    /* WIFI information 
     * Obtaining of control */
    private WifiPrinter wifi = null;
    
    /**
     * Must be an Activity whenever isCloseActivity is true, since the error and cancel handlers
     * cast it to Activity and call finish().
     */
    private Context context;
    
    /* Error dialog */
    private ErrorDialog eDialog = null;
    
    /* IP execute flag */
    private boolean isRun = true;

    /**
     * When true, pressing OK on the error dialog or Cancel finishes the Activity. It is set by the
     * last displayIPAddress or displayProgress call.
     */
    private boolean isCloseActivity;
    
    /* Key listener */
    private DialogInterface.OnKeyListener onKeylistener = null;
    
    /* State */
    private ConnectProcess prevStatus;
    private WifiPrinter.NotifyWifiCallback notifyCallback;
    private ModelList modelList;
    /**
     * The IP and connecting dialogs are built, and their status text changed, only inside
     * runnables posted here.
     */
    private Handler handler;
    
    /**
     * Constructor of certification
     * @param context
     * @param ipAddress
     * @param notifyCallback
     * @param modelList
     * @param handler
     */
    public WifiCertificationDialog(Context context, String ipAddress, WifiPrinter.NotifyWifiCallback notifyCallback, ModelList modelList, Handler handler) {
        this.context = context;
        this.ipAddress = ipAddress;
        this.notifyCallback = notifyCallback;
        this.modelList = modelList;
        this.handler = handler;
        this.prevStatus = ConnectProcess.INIT;
    }
    
    /**
     * Get an IP address
     * @return IP address
     */
    public String getIpAddress() {
        // Holds the constructor value until an address is confirmed in the IP dialog.
        return ipAddress;
    }

    /**
     * Display the IP address input dialog.
     * If you specify true dialog display action,
     * Close the application when you select [OK] button processing.
     * @param isCloseActivity	Display Application end processing dialog of whether or not
     */
    public void displayIPAddress(final boolean isCloseActivity){
        // error() stops any search, closes every dialog and clears isRun, so isRun must be set
        // back to true after it, not before.
        error();
        isRun = true;
        this.isCloseActivity = isCloseActivity;
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If an IP dialog already exists this run does nothing, so repeated calls never
                // stack two dialogs.
                if (ipDialog == null) {
                    ipDialog = new EditTextDialog(context, R.layout.dialog_ipaddress);
                    ipDialog.setPrinterInfo(ipAddress);
                    ipDialog.setPositiveButtonLisner(onIPAddressButton);
                    ipDialog.setNegativeButtonLisner(onCancelButton);
                    if (onKeylistener != null) {
                        ipDialog.setKeyListener(onKeylistener);
                    }
                    // error() or dismiss() may run between the post and this point; the cleared
                    // flag then keeps the dialog from appearing.
                    if (isRun == true) {
                        ipDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Display the error dialog
     * @param error	Error code to show
     */
    public void dislayErrorDialog(CMErrorCode error){
        // Only one error dialog at a time, and none once error() or dismiss() has cleared isRun.
        // Unlike the other dialogs, this one is built on the calling thread, not posted.
        if (eDialog == null) {
            if (isRun == true) {
                eDialog = new ErrorDialog(context);
                eDialog.setErrorMessage(error);
                eDialog.setPositiveButtonLisner(onErrorButton);
                eDialog.show();
            }
        }
    }
    
    
    /**
     * Stop the Wi-Fi search and close all dialogs
     */
    public void error(){
        // Cleared first so runnables already posted but not yet run will not show their dialogs.
        this.isRun = false;
        
        if (wifi != null) {
            wifi.stop();
        }
        
        if (cDialog != null) {
            cDialog.dismiss();
            cDialog = null;
        }
        if (ipDialog != null) {
            ipDialog.dismiss();
            ipDialog = null;
        }
        if (eDialog != null) {
            eDialog.dismiss();
            eDialog = null;
        }
    }
    
    /**
     * Close the dialog display
     */
    public void dismiss(){
        // Same as error() except that the Wi-Fi search is left running.
        this.isRun = false;
        
        if (cDialog != null) {
            cDialog.dismiss();
            cDialog = null;
        }
        if (ipDialog != null) {
            ipDialog.dismiss();
            ipDialog = null;
        }
        if (eDialog != null) {
            eDialog.dismiss();
            eDialog = null;
        }
    }
    
    /**
     * Update the connecting dialog message for the given connection state.
     * @param status	Current connection state
     */
    public void setConnectingMassage(final ConnectProcess status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// Only CHECK_IP changes the text; every other state is ignored. Posted because the
            	// connecting dialog is itself built on the handler.
            	if (status == ConnectProcess.CHECK_IP) {
                    setStatusMassage(context.getResources().getString(R.string.dialog_message_obtaining_printerinfo));
                }
            }
        });
    }
    
    /**
     * Display the connection status
     * @param massage	Connection Status Message
     */
    public void setStatusMassage(String massage){
        if (cDialog != null) {
            cDialog.setMassage(massage);
        }
    }
    
    /**
     * Connection status dialog display
     * If you specify true dialog display action,
     * Close the application when you select [OK] button processing.
     * @param isCloseActivity	Display Application end processing dialog of whether or not
     */
    public void displayProgress(final boolean isCloseActivity){
        this.isCloseActivity = isCloseActivity;
        
        // Closes the IP dialog that led here and stops any earlier search before a new one starts.
        error();
        isRun = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cDialog == null) {
            
                    cDialog = new ConnectingDialog(context);
                    cDialog.setNegativeButtonListener(onCancelButton);
                    if (onKeylistener != null) {
                        cDialog.setKeyListener(onKeylistener);
                    }
            
                    if (isRun == true) {
                        cDialog.show();
                    }
                    
                    // Created once and reused for later attempts; error() only stops it.
                    if(wifi == null) {
                        wifi = new WifiPrinter(modelList);
                    }
                    // false means the search did not start, so the connecting dialog closes and an
                    // internal error is shown in its place.
                    if (wifi.getNetPrinter(notifyCallback, ipAddress) == false) {
                        cDialog.dismiss();
                        dislayErrorDialog(CMErrorCode.ERROR_INTERNAL);
                    }
                }
            }
        });
    }
    
    /**
     * Confirm the acquisition of IP address buttons
     */
    public DialogInterface.OnClickListener onIPAddressButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (ipDialog != null) {
                // Read before displayProgress, because its call to error() dismisses and clears
                // ipDialog. If the dialog is already gone, the previous address is kept.
                ipAddress = ipDialog.getParameter();
            }
            
    		displayProgress(isCloseActivity);
    		return;
        }
    };
    
    /**
     * Error dialog button
     */
    public DialogInterface.OnClickListener onErrorButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            error();
            if (isCloseActivity) {
                ((Activity)context).finish();
            }
        }
    };
    
    /**
     * Cancel button
     */
    public DialogInterface.OnClickListener onCancelButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            error();
            if (isCloseActivity) {
                // The cancel callback fires only when the Activity is being closed.
                notifyCallback.notifyCancelCallback();
                ((Activity)context).finish();
            }
        }
    };
    
    /**
     * Key listener setting.
     * @param onKeylistener	Key listener for the dialogs
     */
    public void setKeylistener(DialogInterface.OnKeyListener onKeylistener){
        // Applied only to dialogs created after this call; open dialogs keep what they had.
        this.onKeylistener = onKeylistener;
    }
    
    /**
     * Cancel button listener setting.
     * @param onCancelButton
     */
    public void setCancelButton(DialogInterface.OnClickListener onCancelButton){
        // Dialogs already built keep the listener they were given at creation; only later ones get
        // this one.
        this.onCancelButton = onCancelButton;
    }

}
