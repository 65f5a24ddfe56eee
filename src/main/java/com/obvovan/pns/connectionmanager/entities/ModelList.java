package com.obvovan.pns.connectionmanager.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives printer model information that is needed at the time of print processing
 */
public class ModelList {
    public List<Model> mModelList = null;

    /**
     * Receives printer model information
     *
     * @param modelNames printer name list.
     * <pre>
     * Details of set parameters.
     * ({@link String}) modelNames    :   List with printer name to print.
     * Printer supported is
     * QL-720NW,QL-710W,
     * PT-P750W, PT-P900W, PT-P950NW, PT-P300BT,PT-P300BTz, PT-P710BT, PT-P910BT,
     * PT-E550W, PT-E800W, PT-E850TKW,
     * PT-D460BT, PT-D610BT, PT-D800W,
     * QL-580N, QL-800, QL-810W, QL-820NWB, QL-1110NWB,QL-1115NWB, QL-1100,
     * RJ-4040, RJ-4030, RJ-4030Ai, RJ-3150, RJ-3150Ai, RJ-3050,  RJ-3050Ai,
     * RJ-2030, RJ-2050, RJ-2140, RJ-2150
     *
     * PJ-722, PJ-723, PJ-762, PJ-763, PJ-763MFi, PJ-773
     * MW-145MFi, MW-260MFi, TD-2120N, TD-2130N
     * </pre>
     */
    public ModelList(List<String> modelNames) {
        this.mModelList = new ArrayList<>();

        // Null or empty input leaves mModelList empty, and WifiPrinter treats that as "accept any
        // printer".
        if (modelNames != null && !modelNames.isEmpty()) {
            setESPrinterList(modelNames);
        }
    }

    /**
     * Matching is exact and case-sensitive, and names missing from ESDevices are dropped silently.
     * Models follow the caller's name order. Removing before adding keeps one entry per model at
     * its last mention: ["A","B","A"] gives [B, A]. A null entry throws NullPointerException.
     */
    private void setESPrinterList(List<String> printerNames) {
        ESDevices ESDevices = new ESDevices();

        for (String printerName : printerNames) {
            for (Model model : ESDevices.modelList) {
                if (printerName.equals(model.modelName)) {
                    mModelList.remove(model);
                    mModelList.add(model);
                }
            }
        }
    }

    /**
     * get bluetooth name from mModelList
     *
     * @return list of BT name
     */
    public List<String> getBluetoothModelKeys() {
        List<String> ret = new ArrayList<>();
        for (Model model : mModelList) {
            if (model.bluetoothName != null) {
                // Removing before adding keeps each name once, at the position of its last model.
                ret.remove(model.bluetoothName);
                ret.add(model.bluetoothName);
            }
        }
        return ret;
    }


    /**
     * Get printer model names
     *
     * @return List of printer models
     */
    public List<String> getPrinterModelNames() {
        List<String> ret = new ArrayList<>();
        for (Model model : mModelList) {
            if (model.modelName != null) {
                ret.remove(model.modelName);
                ret.add(model.modelName);
            }
        }

        return ret;
    }

    /**
     * The first configured model with this product ID wins. All Bluetooth-only models share 0.
     */
    public String getUSBPrinterName(int usbProductId) {
        for (Model model : mModelList) {
            if (usbProductId == model.productID) {
                return model.modelName;
            }
        }
        return null;
    }

    /**
     * Builds a new catalogue on every call and returns null for an unknown name. A null modelType
     * throws NullPointerException.
     */
    public static Model getModel(String modelType) {
        ESDevices ESDevices = new ESDevices();
        for (Model model : ESDevices.modelList) {
            if(modelType.equals(model.modelName)){
                return model;
            }
        }
        return null;
    }

    public String getMadelNameFromSSID(String ssid) {
        if (ssid == null) {
            return null;
        }
        for (Model model : mModelList) {
            // This is a substring match, and the first hit in list order wins.
            if (model.widiName != null && ssid.contains(model.widiName)) {
                return model.modelName;
            }
        }
        return null;
    }

    /**
     * Returns null when the model is not configured or has no default password. A null name throws
     * NullPointerException.
     */
    public String getPassword(String modelName) {
        for (Model model : mModelList) {
            if (modelName.equals(model.modelName)) {
                return model.defaultPassword;
            }
        }
        return null;
    }

}
