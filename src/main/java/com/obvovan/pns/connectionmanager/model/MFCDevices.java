/*
 * Builds the table of MFC-kind device definitions: each new instance fills modelList with one
 * Model per definition, and ModelList copies entries out of it by model name.
 */
package com.obvovan.pns.connectionmanager.model;

import com.obvovan.pns.connectionmanager.constant.ConnectionManagerConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 対応デバイス
 * 
 */
public class MFCDevices {
    public List<Model> modelList = new ArrayList<Model>();

    /**
     * 各定義
     */
    public MFCDevices() {
        modelList.add(createDCP_J4210N());
    }

    public Model createDCP_J4210N() {
        List<String> connectList = Arrays.asList("WIFI", "WIFI-DIRECT");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_DCP_J4210N, null, connectList, "***", "Yfi3u7DM",
                -1);
        return model;
    }
}
