package com.obvovan.ptouch.iprintandlabel.device.presets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.NoPrinterItem;
import com.obvovan.sdk.lmprinter.PrinterModel;

import org.junit.Test;

/** The model rules of Device that select by PrinterModel ordinal. */
public class DeviceTest {
    private static Device device(String printerName) {
        return BrotherDeviceBuilder.build(new NoPrinterItem(printerName, BasePrinterItem.ITEM_TYPE_NO_PRINTER));
    }

    @Test
    public void minimumLengthFollowsTheModel() {
        assertEquals(13, Device.getMinLength(PrinterModel.QL_820NWB));
        assertEquals(25, Device.getMinLength(PrinterModel.QL_1110NWB));
        assertEquals(5, Device.getMinLength(PrinterModel.PT_P300BT));
        assertEquals(5, Device.getMinLength(null));
    }

    @Test
    public void highResolutionFollowsTheModel() {
        Device ql = device("QL-720NW");
        assertEquals(PrinterModel.QL_720NW, ql.getPrinterModel());
        assertEquals(PrinterModelType.QL_PRINTER, ql.getModeType());
        assertTrue(ql.isSupportHighResolution());
        assertTrue(device("PT-P950NW").isSupportHighResolution());
        assertFalse(device("PT-P910BT").isSupportHighResolution());
        assertFalse(device("QL-1100").isSupportHighResolution());
    }
}
