/*
 * Builds a fixed catalogue of printer models when an instance is constructed. Each entry comes
 * from its own factory method, which passes a constant model name, a list of connection kinds and
 * some fixed values to the Model constructor. The constructor alone sets the list order, which
 * differs from the order the factories are declared in, so any code that reads entries by position
 * depends only on the constructor. Each factory builds a new Model on every call, so two instances
 * never share entry objects.
 */
package com.obvovan.pns.connectionmanager.model;

import com.obvovan.pns.connectionmanager.constant.ConnectionManagerConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ESDevices {
    /**
     * Public and mutable, so any holder can reorder or change the entries. Only the constructor
     * adds to it in this class.
     */
    public List<Model> modelList = new ArrayList<Model>();

    /**
     * The numbered comments give each entry's index, from 0 to 34. Inserting or moving a line
     * shifts the index of every entry after it. Each factory method is called exactly once here,
     * so no model appears twice.
     */
    public ESDevices() {
        /* 00 */ modelList.add(createQL580N());
        /* 01 */ modelList.add(createQL710W());
        /* 02 */ modelList.add(createQL720NW());
        /* 03 */ modelList.add(createPTP750W());
        /* 04 */ modelList.add(createPTE550W());
        /* 05 */ modelList.add(createRJ4040());
        /* 06 */ modelList.add(createRJ4030Ai());
        /* 07 */ modelList.add(createRJ4030());
        /* 08 */ modelList.add(createTD2130N());
        /* 09 */ modelList.add(createTD2120N());
        /* 10 */ modelList.add(createRJ3050());
        /* 11 */ modelList.add(createRJ3150());
        /* 12 */ modelList.add(createPJ722());
        /* 13 */ modelList.add(createPJ723());
        /* 14 */ modelList.add(createPJ763());
        /* 15 */ modelList.add(createPJ762());
        /* 16 */ modelList.add(createPJ763MFi());
        /* 17 */ modelList.add(createPJ773());
        /* 18 */ modelList.add(createMW145MFi());
        /* 19 */ modelList.add(createMW260MFi());
        /* 20 */ modelList.add(createPTP300BT());
        /* 21 */ modelList.add(createPTD800W());
        /* 22 */ modelList.add(createPTE850TKW());
        /* 23 */ modelList.add(createPTE800W());
        /* 24 */ modelList.add(createPTP900W());
        /* 25 */ modelList.add(createPTP950NW());
        /* 26 */ modelList.add(createRJ2030());
        /* 27 */ modelList.add(createRJ2050());
        /* 28 */ modelList.add(createRJ2140());
        /* 29 */ modelList.add(createRJ2150());
        /* 30 */ modelList.add(createRJ3050Ai());
        /* 31 */ modelList.add(createRJ3150Ai());
        /* 32 */ modelList.add(createQL800()); 
        /* 33 */ modelList.add(createQL810W());
        /* 34 */ modelList.add(createQL820NWB());
    }
    
    /**
     * Connection lists come from Arrays.asList, which keeps the written order and has a fixed
     * size, so add or remove on one throws UnsupportedOperationException. This entry passes null
     * for the second, fourth and fifth arguments. The same holds for every entry without BLUETOOTH
     * or WIFI-DIRECT except QL-800.
     */
    public Model createQL720NW() {
        List<String> connection = Arrays.asList("WIFI", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_QL_720NW, null, connection,
                                null, null, 8260);
        return model;
    }

    public Model createQL710W() {
        List<String> connection = Arrays.asList("WIFI", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_QL_710W, null, connection,
                                null, null, 8259);
        return model;
    }

    /**
     * NFC appears only here and in PT-E550W, and it comes first in both lists. The fourth argument
     * repeats the model's text, and the fifth is the same literal in every entry that supplies
     * one. Every entry that lists WIFI-DIRECT supplies both.
     */
    public Model createPTP750W() {
        List<String> connection = Arrays.asList("NFC", "WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_P750W, null, connection,
                                "PT-P750W", "00000000", 8290);
        return model;
    }

    public Model createPTE550W() {
        List<String> connection = Arrays.asList("NFC", "WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_E550W, null, connection,
                                "PT-E550W", "00000000", 8288);
        return model;
    }

    public Model createRJ4040() {
        List<String> connection = Arrays.asList("WIFI", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_4040, null, connection,
                                null, null, 8262);
        return model;
    }

    /**
     * Every entry that lists BLUETOOTH passes a non-null second argument, here "RJ-4030". A few
     * entries without Bluetooth do so as well, such as RJ-2140 and the QL-800 family.
     */
    public Model createRJ4030() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_4030, "RJ-4030", connection,
                                null, null, 8261);
        return model;
    }
    
    /**
     * Supplies all three optional strings, with the same text in the second and fourth positions.
     * RJ-3050, RJ-2050, RJ-2150 and the two Ai variants follow the same shape.
     */
    public Model createRJ3150() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_3150, "RJ-3150", connection,
                                "RJ-3150", "00000000", 8297);
        return model;
    }

    public Model createRJ3050() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_3050, "RJ-3050", connection,
                                "RJ-3050", "00000000", 8296);
        return model;
    }

    public Model createTD2130N() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_TD_2130N, "TD-2130N",
                                connection, null, null, 8280);
        return model;
    }

    /**
     * The only entry that lists WIFI and BLUETOOTH without WIFI-DIRECT. Its sibling TD-2130N has
     * no WIFI at all.
     */
    public Model createTD2120N() {
        List<String> connection = Arrays.asList("WIFI", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_TD_2120N, "TD-2120N",
                                connection, null, null, 8279);
        return model;
    }

    /**
     * USB-only entries such as this one, PJ-722 and PJ-723 pass a one-element list and nulls for
     * the optional strings. QL-800 is the one USB-only entry that supplies them.
     */
    public Model createQL580N() {
        List<String> connection = Arrays.asList("USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_QL_580N, null, connection,
                                null, null, 8233);
        return model;
    }

    public Model createPJ722() {
        List<String> connection = Arrays.asList("USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PJ_722, null, connection, null,
                                null, 8309);
        return model;
    }

    public Model createPJ723() {
        List<String> connection = Arrays.asList("USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PJ_723, null, connection, null,
                                null, 8310);
        return model;
    }

    public Model createPJ762() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PJ_762, "PJ-762", connection,
                                null, null, 8311);
        return model;
    }

    public Model createPJ763() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PJ_763, "PJ-763", connection,
                                null, null, 8312);
        return model;
    }

    public Model createPJ763MFi() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PJ_763MFi, "PJ-763MF",
                                connection, null, null, 8313);
        return model;
    }

    /**
     * The only PJ entry with WIFI or WIFI-DIRECT. The other PJ entries list only BLUETOOTH and
     * USB, or only USB, and pass null for the fourth and fifth arguments.
     */
    public Model createPJ773() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PJ_773, null, connection,
                                "PJ-773", "00000000", 8314);
        return model;
    }

    public Model createMW145MFi() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_MW_145MFi, "MW-145MF",
                                connection, null, null, 8332);
        return model;
    }

    public Model createMW260MFi() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_MW_260MFi, "MW-260MF",
                                connection, null, null, 8333);
        return model;
    }
    
    /**
     * The only entry whose final argument is 0 and whose connection list holds BLUETOOTH alone.
     * The other 34 entries each pass a distinct final value between 8233 and 8354.
     */
    public Model createPTP300BT() {
        List<String> connection = Arrays.asList("BLUETOOTH");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_P300BT, "PT-P300BT",
        		connection, null, null, 0);
        return model;
    }

    public Model createPTE800W() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_E800W, null, connection,
                                "PT-E800W", "00000000", 8345);
        return model;
    }

    public Model createPTD800W() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_D800W, null, connection,
                                "PT-D800W", "00000000", 8324);
        return model;
    }

    public Model createPTE850TKW() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_E850TKW, null, connection,
                                "PT-E850TKW", "00000000", 8323);
        return model;
    }

    public Model createPTP900W() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_P900W, null, connection,
                                "PT-P900W", "00000000", 8325);
        return model;
    }

    /**
     * The second argument "PT-P950" differs from the fourth, "PT-P950NW". In every other entry
     * that supplies both, the two strings are identical.
     */
    public Model createPTP950NW() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_PT_P950NW, "PT-P950",
                                connection, "PT-P950NW", "00000000", 8326);
        return model;
    }

    public Model createRJ4030Ai() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_4030Ai, "RJ-4030Ai",
        						connection, null, null, 8335);
        return model;
    }

    public Model createRJ2030() {
        List<String> connection = Arrays.asList("BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_2030, "RJ-2030",
        						connection, null, null, 8337);
        return model;
    }

    public Model createRJ2050() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_2050, "RJ-2050", connection,
                                "RJ-2050", "00000000", 8338);
        return model;
    }

    /**
     * Lists WIFI-DIRECT but not BLUETOOTH, yet still passes a non-null second argument. PJ-773 and
     * the PT Wi-Fi Direct entries pass null there.
     */
    public Model createRJ2140() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_2140, "RJ-2140", connection,
                                "RJ-2140", "00000000", 8339);
        return model;
    }

    public Model createRJ2150() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_2150, "RJ-2150", connection,
                                "RJ-2150", "00000000", 8340);
        return model;
    }
    
    public Model createRJ3050Ai() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_3050Ai, "RJ-3050Ai", connection,
                                "RJ-3050Ai", "00000000", 8353);
        return model;
    }

    public Model createRJ3150Ai() {
        List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "BLUETOOTH", "USB");
        Model model = new Model(ConnectionManagerConstants.MODELNAME_RJ_3150Ai, "RJ-3150Ai", connection,
                                "RJ-3150Ai", "00000000", 8354);
        return model;
    }
    
    /**
     * Lists only USB, yet supplies all three optional strings, unlike QL-580N, PJ-722 and PJ-723.
     * QL-810W and QL-820NWB share this shape with WIFI and WIFI-DIRECT added.
     */
    public Model createQL800() {
    	List<String> connection = Arrays.asList("USB");
    	Model model = new Model(ConnectionManagerConstants.MODELNAME_QL_800, "QL-800", connection,
    			"QL-800", "00000000", 8347);
    	return model;
    }
    
    public Model createQL810W() {
    	List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
    	Model model = new Model(ConnectionManagerConstants.MODELNAME_QL_810W, "QL-810W", connection,
    			"QL-810W", "00000000", 8348);
    	return model;
    }
    
    /**
     * The connection list is identical to QL-810W's. Only the constant, the strings and the final
     * value differ.
     */
    public Model createQL820NWB() {
    	List<String> connection = Arrays.asList("WIFI", "WIFI-DIRECT", "USB");
    	Model model = new Model(ConnectionManagerConstants.MODELNAME_QL_820NWB, "QL-820NWB", connection,
    			"QL-820NWB", "00000000", 8349);
    	return model;
    }
}
