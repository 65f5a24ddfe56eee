/*
 * Carries one discovery result to the printer list: a copy of the found items, plus either a
 * printer type id or an error code, depending on the constructor. The other field keeps its
 * default, so type-id results report ReturnCode.OK and error results report type id 0;
 * connectProcessStatus stays COMPLETED in all of this code.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;

import java.util.ArrayList;
import java.util.List;

public class ResultPrinterListData {

    private List<BasePrinterItem> printerItemList = new ArrayList<>();
    private int printerTypeId = 0;
    private ReturnCode errorCode = ReturnCode.OK;
    private WidiPrinter.ConnectProcess connectProcessStatus = WidiPrinter.ConnectProcess.COMPLETED;

    ResultPrinterListData(List<BasePrinterItem> printerItemList, int printerTypeId) {
        // addAll copies the caller's items into this object's own list, so later changes to the
        // caller's list don't show here.
        this.printerItemList.addAll(printerItemList);
        this.printerTypeId = printerTypeId;
    }

    ResultPrinterListData(List<BasePrinterItem> printerFoundList, ReturnCode errorCode) {
        this.printerItemList.addAll(printerFoundList);
        this.errorCode = errorCode;
    }

    public List<BasePrinterItem> getPrinterItemList() {
        return printerItemList;
    }

    public int getPrinterTypeId() {
        return printerTypeId;
    }

    public ReturnCode getErrorCode() {
        return errorCode;
    }

    public WidiPrinter.ConnectProcess getConnectProcessStatus() {
        return connectProcessStatus;
    }

    public boolean isResultEmpty() {
        return printerItemList.isEmpty();
    }
}
