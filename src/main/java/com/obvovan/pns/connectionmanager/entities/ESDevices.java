/*
 * Builds the fixed catalogue of printer models that ModelList filters and searches. The
 * constructor calls one factory method per model and appends the result to modelList, so list
 * order is the constructor order. Each factory fills a Model with its model name, bluetoothName
 * (null where none is set), widiName used for SSID matching, default password, productID and
 * supported authentication modes. Two helpers supply the authentication lists: a six-mode set and
 * a thirteen-mode set that adds PEAP, EAP-TTLS and EAP-TLS modes.
 */
package com.obvovan.pns.connectionmanager.entities;

import com.obvovan.pns.connectionmanager.WiFiSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every instance rebuilds all 43 Model objects, and ModelList creates a new one on each
 * setESPrinterList and getModel call, so Models from different calls are distinct objects and a
 * change to one, such as replacing an element of its authenticationMode, does not carry over.
 */
public class ESDevices {
    /**
     * The reference is final but the ArrayList is mutable and read directly; ModelList.getModel
     * returns the first entry whose modelName equals the requested name.
     */
    public final List<Model> modelList = new ArrayList<>();

    /**
     * Adds 43 models. Five Bluetooth-only entries all use productID 0, so
     * ModelList.getUSBPrinterName(0) returns whichever of them comes first in ModelList's own
     * list.
     */
    public ESDevices() {
        modelList.add(createQL580N());
        modelList.add(createQL710W());
        modelList.add(createQL720NW());

        modelList.add(createPTP750W());

        modelList.add(createPTE550W());

        modelList.add(createPTD800W());
        modelList.add(createPTE850TKW());
        modelList.add(createPTE800W());

        modelList.add(createPTP900W());
        modelList.add(createPTP950NW());

        modelList.add(createQL800());
        modelList.add(createQL810W());
        modelList.add(createQL820NWB());
        modelList.add(createQL1100());
        modelList.add(createQL1110NWB());
        modelList.add(createQL1115NWB());

        modelList.add(createPTP300BT());
        modelList.add(createPTP300BTz());
        modelList.add(createPTP710BT());
        modelList.add(createPTP910BT());
        modelList.add(createPTD460BT());
        modelList.add(createPTD610BT());

        modelList.add(createRJ4040());
        modelList.add(createRJ4030Ai());
        modelList.add(createRJ4030());
        modelList.add(createTD2130N());
        modelList.add(createTD2120N());

        modelList.add(createRJ3050Ai());
        modelList.add(createRJ3150Ai());
        modelList.add(createRJ3050());
        modelList.add(createRJ3150());

        modelList.add(createPJ722());
        modelList.add(createPJ723());
        modelList.add(createPJ763());
        modelList.add(createPJ762());
        modelList.add(createPJ763MFi());

        modelList.add(createPJ773());
        modelList.add(createMW145MFi());
        modelList.add(createMW260MFi());

        modelList.add(createRJ2030());
        modelList.add(createRJ2050());
        modelList.add(createRJ2140());
        modelList.add(createRJ2150());

    }


    /**
     * Six modes used by the QL-580N, QL-710W and QL-720NW entries. Arrays.asList gives a
     * fixed-size list, so elements of Model.authenticationMode can be replaced but add or remove
     * throws UnsupportedOperationException; a new list is built per call, so no two models share
     * one.
     */
    private List<WiFiSetting.AuthenticationMode> getAuthenticationModeSupportedEAP() {
        return Arrays.asList(
               WiFiSetting.AuthenticationMode.OPEN_SYSTEM,
                WiFiSetting.AuthenticationMode.WPA2PAK,
                WiFiSetting.AuthenticationMode.LEAP_CKIP,
                WiFiSetting.AuthenticationMode.EAP_FAST_NONE,
                WiFiSetting.AuthenticationMode.EAP_FAST_MS_CHAPV2,
                WiFiSetting.AuthenticationMode.EAP_FAST_GTC
        );
    }


    /**
     * The six modes of getAuthenticationModeSupportedEAP plus six PEAP and EAP-TTLS variants and
     * EAP_TLS, thirteen in all; eleven entries use it, from PT-P750W to QL-1115NWB, each also
     * listing WIFI-DIRECT among its connection types.
     */
    private List<WiFiSetting.AuthenticationMode> getAuthenticationModeSupportedTLS() {
        return Arrays.asList(
                WiFiSetting.AuthenticationMode.OPEN_SYSTEM,
                WiFiSetting.AuthenticationMode.WPA2PAK,
                WiFiSetting.AuthenticationMode.LEAP_CKIP,
                WiFiSetting.AuthenticationMode.EAP_FAST_NONE,
                WiFiSetting.AuthenticationMode.EAP_FAST_MS_CHAPV2,
                WiFiSetting.AuthenticationMode.EAP_FAST_GTC,

                WiFiSetting.AuthenticationMode.PEAP_MS_CHAPV2,
                WiFiSetting.AuthenticationMode.PEAP_GTC,
                WiFiSetting.AuthenticationMode.EAP_TTLS_CHAP,
                WiFiSetting.AuthenticationMode.EAP_TTLS_MS_CHAP,
                WiFiSetting.AuthenticationMode.EAP_TTLS_MS_CHAPV2,
                WiFiSetting.AuthenticationMode.EAP_TTLS_PAP_TKIP,

                WiFiSetting.AuthenticationMode.EAP_TLS
        );
    }

    /**
     * bluetoothName, widiName and default password are all null, so this model appears in neither
     * getBluetoothModelKeys nor getMadelNameFromSSID results, and getPassword returns null for it.
     */
    private Model createQL720NW() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "USB"
        );

        return new Model(
                "QL-720NW",
                null,
                connectionTypes,
                null,
                null,
                8260, getAuthenticationModeSupportedEAP()
        );
    }

    /**
     * Same shape as QL-720NW: only the model name, productID 8259 and the six-mode authentication
     * list are set.
     */
    private Model createQL710W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "USB"
        );

        return new Model(
                "QL-710W",
                null,
                connectionTypes,
                null,
                null,
                8259, getAuthenticationModeSupportedEAP()
        );
    }


    /**
     * widiName equals the model name, so getMadelNameFromSSID maps any SSID containing "PT-P750W"
     * to this model; bluetoothName is null, so getBluetoothModelKeys skips it.
     */
    private Model createPTP750W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-P750W",
                null,
                connectionTypes,
                "PT-P750W",
                "00000000",
                8290, getAuthenticationModeSupportedTLS()
        );
    }


    private Model createPTE550W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-E550W",
                null,
                connectionTypes,
                "PT-E550W",
                "00000000",
                8288, getAuthenticationModeSupportedTLS()
        );
    }


    /**
     * Like QL-710W and QL-720NW, reachable only by exact name or by productID 8233.
     */
    private Model createQL580N() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "USB"
        );

        return new Model(
                "QL-580N",
                null,
                connectionTypes,
                null,
                null,
                8233, getAuthenticationModeSupportedEAP()
        );
    }


    /**
     * Bluetooth-only: productID is 0, shared with four other Bluetooth-only entries, and
     * authenticationMode is null, so code reading that field must handle null.
     */
    private Model createPTD460BT() {
        List<String> connectionTypes = Collections.singletonList("BLUETOOTH");
        return new Model(
                "PT-D460BT",
                "PT-D460BT",
                connectionTypes,
                null,
                null,
                0, null
        );
    }

    private Model createPTD610BT() {
        List<String> connectionTypes = Collections.singletonList("BLUETOOTH");
        return new Model(
                "PT-D610BT",
                "PT-D610BT",
                connectionTypes,
                null,
                null,
                0, null
        );
    }

    private Model createPTP300BT() {
        List<String> connectionTypes = Collections.singletonList("BLUETOOTH");
        return new Model(
                "PT-P300BT",
                "PT-P300BT",
                connectionTypes,
                null,
                null,
                0, null
        );
    }

    /**
     * A separate entry from PT-P300BT; setESPrinterList compares names with equals, so each must
     * be listed by its exact name to be selected.
     */
    private Model createPTP300BTz() {
        List<String> connectionTypes = Collections.singletonList("BLUETOOTH");
        return new Model(
                "PT-P300BTz",
                "PT-P300BTz",
                connectionTypes,
                null,
                null,
                0, null
        );
    }

    private Model createPTP710BT() {
        List<String> connectionTypes = Collections.singletonList("BLUETOOTH");
        return new Model(
                "PT-P710BT",
                "PT-P710BT",
                connectionTypes,
                null,
                null,
                0, null
        );
    }

    /**
     * Unlike the other BT entries it lists USB and has a nonzero productID (8391), so
     * getUSBPrinterName can resolve it; authenticationMode is still null.
     */
    private Model createPTP910BT() {
        List<String> connectionTypes = Arrays.asList(
                "USB",
                "BLUETOOTH"
        );
        return new Model(
                "PT-P910BT",
                "PT-P910BT",
                connectionTypes,
                null,
                null,
                8391, null
        );
    }

    private Model createPTE800W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-E800W",
                null,
                connectionTypes,
                "PT-E800W",
                "00000000",
                8345, getAuthenticationModeSupportedTLS()
        );
    }

    private Model createPTD800W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-D800W",
                null,
                connectionTypes,
                "PT-D800W",
                "00000000",
                8324, getAuthenticationModeSupportedTLS()
        );
    }

    private Model createPTE850TKW() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-E850TKW",
                null,
                connectionTypes,
                "PT-E850TKW",
                "00000000",
                8323, getAuthenticationModeSupportedTLS()
        );
    }

    private Model createPTP900W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-P900W",
                null,
                connectionTypes,
                "PT-P900W",
                "00000000",
                8325, getAuthenticationModeSupportedTLS()
        );
    }

    private Model createPTP950NW() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PT-P950NW",
                null,
                connectionTypes,
                "PT-P950NW",
                "00000000",
                8326, getAuthenticationModeSupportedTLS()
        );
    }


    /**
     * USB-only entry whose bluetoothName and widiName both equal the model name; its default
     * password is null, so getPassword returns null for it.
     */
    private Model createQL800() {
        List<String> connectionTypes = Collections.singletonList("USB");
        return new Model(
                "QL-800",
                "QL-800",
                connectionTypes,
                "QL-800",
                null,
                8347, null
        );
    }

    private Model createQL810W() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        // Carries its own default password string, which getPassword returns unchanged for
        // "QL-810W".
        return new Model(
                "QL-810W",
                "QL-810W",
                connectionTypes,
                "QL-810W",
                "Def810",
                8348, getAuthenticationModeSupportedTLS()
        );
    }

    private Model createQL820NWB() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        // Both names equal the model name, so this entry is found by Bluetooth key, by SSID
        // substring and by productID 8349.
        return new Model(
                "QL-820NWB",
                "QL-820NWB",
                connectionTypes,
                "QL-820NWB",
                "Def820",
                8349, getAuthenticationModeSupportedTLS()
        );
    }


    private Model createQL1100() {
        List<String> connectionTypes = Collections.singletonList("USB");
        return new Model(
                "QL-1100",
                "QL-1100",
                connectionTypes,
                "QL-1100",
                null,
                8359, null
        );
    }

    private Model createQL1110NWB() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "QL-1110NWB",
                "QL-1110NWB",
                connectionTypes,
                "QL-1110NWB",
                "Def111",
                8360, getAuthenticationModeSupportedTLS()
        );
    }

    /**
     * Shares its default password string with QL-1110NWB but has a different productID (8363
     * against 8360), so USB lookup tells the two apart.
     */
    private Model createQL1115NWB() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "QL-1115NWB",
                "QL-1115NWB",
                connectionTypes,
                "QL-1115NWB",
                "Def111",
                8363, getAuthenticationModeSupportedTLS()
        );
    }

    /**
     * Lists Wi-Fi yet authenticationMode is null, as for every RJ, TD, PJ and MW entry here, so
     * code reading that field must handle null.
     */
    private Model createRJ4040() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "USB"
        );

        return new Model(
                "RJ-4040",
                null,
                connectionTypes,
                null,
                null,
                8262, null
        );
    }

    private Model createRJ4030() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-4030",
                "RJ-4030",
                connectionTypes,
                null,
                null,
                8261, null
        );
    }


    /**
     * widiName "RJ-3150" is a substring of "RJ-3150Ai", so an SSID containing RJ-3150Ai also
     * matches this entry; getMadelNameFromSSID returns whichever of the two comes first in
     * ModelList's list.
     */
    private Model createRJ3150() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-3150",
                "RJ-3150",
                connectionTypes,
                "RJ-3150",
                "00000000",
                8297, null
        );
    }

    /**
     * Same overlap as RJ-3150: an SSID containing "RJ-3050Ai" also contains "RJ-3050", so list
     * order decides which name is returned.
     */
    private Model createRJ3050() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-3050",
                "RJ-3050",
                connectionTypes,
                "RJ-3050",
                "00000000",
                8296, null
        );
    }

    /**
     * Wi-Fi is listed but widiName is null, so getMadelNameFromSSID never returns TD-2130N and
     * getPassword returns null.
     */
    private Model createTD2130N() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "TD-2130N",
                "TD-2130N",
                connectionTypes,
                null,
                null,
                8280, null
        );
    }

    private Model createTD2120N() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "TD-2120N",
                "TD-2120N",
                connectionTypes,
                null,
                null,
                8279, null
        );
    }

    /**
     * USB-only with no bluetoothName or widiName; it is found only by exact name or by productID
     * 8309.
     */
    private Model createPJ722() {
        List<String> connectionTypes = Collections.singletonList("USB");
        return new Model(
                "PJ-722",
                null,
                connectionTypes,
                null,
                null,
                8309, null
        );
    }

    private Model createPJ723() {
        List<String> connectionTypes = Collections.singletonList("USB");
        return new Model(
                "PJ-723",
                null,
                connectionTypes,
                null,
                null,
                8310, null
        );
    }

    private Model createPJ762() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "PJ-762",
                "PJ-762",
                connectionTypes,
                null,
                null,
                8311, null
        );
    }

    private Model createPJ763() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "PJ-763",
                "PJ-763",
                connectionTypes,
                null,
                null,
                8312, null
        );
    }

    /**
     * bluetoothName drops the trailing "i" of the model name ("PJ-763MF"), so
     * getBluetoothModelKeys reports that shorter key; the MW-145MFi and MW-260MFi entries follow
     * the same pattern.
     */
    private Model createPJ763MFi() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "PJ-763MFi",
                "PJ-763MF",
                connectionTypes,
                null,
                null,
                8313, null
        );
    }

    /**
     * No bluetoothName, but widiName and a default password are set, so both SSID lookup and
     * getPassword resolve it.
     */
    private Model createPJ773() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "PJ-773",
                null,
                connectionTypes,
                "PJ-773",
                "Def773",
                8314, null
        );
    }


    private Model createMW145MFi() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "MW-145MFi",
                "MW-145MF",
                connectionTypes,
                null,
                null,
                8332, null
        );
    }

    private Model createMW260MFi() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "MW-260MFi",
                "MW-260MF",
                connectionTypes,
                null,
                null,
                8333, null
        );
    }

    /**
     * productID 8335 differs from plain RJ-4030's 8261, so the two are told apart by USB ID though
     * both list Bluetooth and USB.
     */
    private Model createRJ4030Ai() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-4030Ai",
                "RJ-4030Ai",
                connectionTypes,
                null,
                null,
                8335, null
        );
    }

    /**
     * Like RJ-4030: bluetoothName is set but widiName and default password are null, so
     * getPassword returns null.
     */
    private Model createRJ2030() {
        List<String> connectionTypes = Arrays.asList(
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-2030",
                "RJ-2030",
                connectionTypes,
                null,
                null,
                8337, null
        );

    }

    /**
     * Sets every name field, so this entry is reachable by Bluetooth key, SSID substring, default
     * password lookup and productID 8338.
     */
    private Model createRJ2050() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-2050",
                "RJ-2050",
                connectionTypes,
                "RJ-2050",
                "Def205",
                8338, null
        );

    }

    private Model createRJ2140() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "USB"
        );

        return new Model(
                "RJ-2140",
                "RJ-2140",
                connectionTypes,
                "RJ-2140",
                "Def214",
                8339, null
        );

    }

    private Model createRJ2150() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-2150",
                "RJ-2150",
                connectionTypes,
                "RJ-2150",
                "Def215",
                8340, null
        );

    }

    /**
     * The overlap with RJ-3050 runs one way: an SSID containing only "RJ-3050" does not contain
     * "RJ-3050Ai", so it resolves solely to the base entry.
     */
    private Model createRJ3050Ai() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-3050Ai",
                "RJ-3050Ai",
                connectionTypes,
                "RJ-3050Ai",
                "00000000",
                8353, null
        );

    }

    private Model createRJ3150Ai() {
        List<String> connectionTypes = Arrays.asList(
                "WIFI",
                "WIFI-DIRECT",
                "BLUETOOTH",
                "USB"
        );

        return new Model(
                "RJ-3150Ai",
                "RJ-3150Ai",
                connectionTypes,
                "RJ-3150Ai",
                "00000000",
                8354, null
        );

    }

}
