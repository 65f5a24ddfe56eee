/*
 * Saves the selected printer, its job ticket and a model-to-serial map as JSON files under the
 * settings save directory. Device and ticket use a Gson that keeps only @Expose fields, so
 * DeviceDescription and the ticket's exposed fields decide what goes in the file; the model map
 * uses a plain Gson. The device and ticket loaders pass IOException on, including for a missing
 * file. The save methods catch I/O errors and return without reporting them. A loaded ticket has
 * its transient capabilities rebuilt from the model name before it is returned.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting.saveload;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SaveLoadUtility {

    private final static String FRAME_DEVICE_LIST_JSON = "device.json";
    private final static String FRAME_TICKET_JSON = "ticket.json";
    private final static String FRAME_MODEL_SERIAL_LIST_JSON = "modelWithSerial.json";

    /**
     * Deletes only the device and ticket files; the model-to-serial file is kept.
     */
    public static void clearLocalSaveFiles(){
        String settingPath = TheDir.getSettingDeviceSavePath();
        FileUtility.deleteFile(new File(settingPath, FRAME_DEVICE_LIST_JSON));
        FileUtility.deleteFile(new File(settingPath, FRAME_TICKET_JSON));
    }
    /**
     * Load the save device information file written in json format
     *
     * @return Device The device that have load from local json file
     */
    @Nullable
    public static Device loadDeviceInfo() throws IOException {
        // Uses the same options as the save side except pretty printing, so the same fields are
        // read back.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();
        String settingPath = TheDir.getSettingDeviceSavePath();
        File localFile = new File(settingPath, FRAME_DEVICE_LIST_JSON);
        // Opening the stream throws FileNotFoundException, an IOException, when nothing has been
        // saved yet, and the caller has to handle it.
        JsonReader jr = new JsonReader(new InputStreamReader(new FileInputStream(localFile), Charset.defaultCharset()));
        DeviceDescription deviceDescription = gson.fromJson(jr, DeviceDescription.class);
        // Gson gives null for an empty file, so an empty save reads as no device.
        if (deviceDescription == null) {
            return null;
        }
        // createDevice can also return null, when the record's type code or required fields don't
        // allow a rebuild.
        return deviceDescription.createDevice();
    }

    /**
     * Save the device information to json file
     *
     * @param device The selected device need to save
     */
    public static void saveDeviceInfo(Device device, Context context) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .create();
        try {
            String savePath = TheDir.getSettingDeviceSavePath();
            File saveFile = new File(savePath, FRAME_DEVICE_LIST_JSON);

            DeviceDescription saveDescription = new DeviceDescription(device.getPrinterItem());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The serial number goes to shared preferences and CommonUtility before the file is
            // opened, so both are updated even if the file write fails later.
            preferences.edit().putString("LOG_PRINTER_ID_KEY",
                    device.getPrinterItem().getSerialNumber()).apply();
            CommonUtility.updateSerialNumber(device.getPrinterItem().getSerialNumber());
            JsonWriter jw = new JsonWriter(new OutputStreamWriter(new FileOutputStream(saveFile), Charset.defaultCharset()));
            try {
                jw.setIndent("\t");
                gson.toJson(saveDescription, DeviceDescription.class, jw);
            } catch (JsonIOException e) {
                //do nothing
            } finally {
                if ((Collections.singletonList(jw)).get(0) != null) {
                    jw.close();
                }
            }
        } catch (IOException e) {
            //do nothing
        }
    }

    /**
     * Load the save job ticket information file written in json format
     *
     * @return PrinterJobTicket The job ticket that have loaded from local json file
     */
    @Nullable
    public static PrinterJobTicket loadTicketInfo() throws IOException {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();
        String settingPath = TheDir.getSettingDeviceSavePath();
        File localFile = new File(settingPath, FRAME_TICKET_JSON);
        JsonReader jr = new JsonReader(new InputStreamReader(new FileInputStream(localFile), Charset.defaultCharset()));
        // Exposed fields from the JSON replace the defaults; copies, margin, isMono and
        // capabilities keep their initial values.
        PrinterJobTicket ticket = gson.fromJson(jr, PrinterJobTicket.class);
        if (ticket == null) {
            return null;
        } else {
            // Capabilities are transient and never saved, so they are looked up again from the
            // loaded model name; toBuilder writes into this same ticket.
            ticket.toBuilder().setPrinterCapabilities(PrinterSettingUtility.getPrinterCapabilities(BrPrintLabelApp.getInstance(), ticket.getModelName()));
        }
        return ticket;
    }

    /**
     * Save the job ticket to json file
     *
     * @param ticket The job ticket need to save
     */
    public static void saveTicketInfo(PrinterJobTicket ticket) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .create();
        try {
            String savePath = TheDir.getSettingDeviceSavePath();
            File saveFile = new File(savePath, FRAME_TICKET_JSON);

            JsonWriter jw = new JsonWriter(new OutputStreamWriter(new FileOutputStream(saveFile), Charset.defaultCharset()));
            try {
                jw.setIndent("\t");
                gson.toJson(ticket, PrinterJobTicket.class, jw);
            } catch (JsonIOException e) {
                //do nothing
            } finally {
                if ((Collections.singletonList(jw)).get(0) != null) {
                    jw.close();
                }
            }
        } catch (IOException e) {
            //do nothing
        }
    }

    /**
     * Load the map of model to printed serial number from the save file written in json format
     *
     * @throws IOException if reading file to jsonString happens to error
     * @return the map of model to serial number
     */
    @Nullable
    public static Map<String, String> loadModelWithSerialInfo() throws IOException {

        String settingPath = TheDir.getSettingDeviceSavePath();
        File file = new File(settingPath, FRAME_MODEL_SERIAL_LIST_JSON);
        // A missing file is created empty, so on a first run the read below returns null instead
        // of throwing.
        if (!file.exists()) {
            file.createNewFile();
        }
        Gson gson = new Gson();
        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), Charset.defaultCharset());
        // The anonymous TypeToken subclass captures HashMap<String, String>, so Gson builds the
        // generic map.
        return gson.fromJson(inputStreamReader, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static void saveModelWithSerialInfoIfNeeded(String serial, String model) {
        try {
            String savePath = TheDir.getSettingDeviceSavePath();
            File saveFile = new File(savePath, FRAME_MODEL_SERIAL_LIST_JSON);
            // The map is read before the output stream is opened, because opening it truncates the
            // file and the existing entries would be lost.
            Map<String, String> map = loadModelWithSerialInfo();
            if (map == null) {
                map = new HashMap<>();
            }

            // The map is keyed by model, so each model keeps one serial and a later serial
            // replaces the earlier one. The file is rewritten on every call.
            map.put(model, serial);
            JsonWriter jw = new JsonWriter(new OutputStreamWriter(new FileOutputStream(saveFile), Charset.defaultCharset()));
            try {
                jw.setIndent("\t");
                Gson gson = new Gson();
                gson.toJson(map, new TypeToken<HashMap<String, String>>() {
                }.getType(), jw);
            } finally {
                if ((Collections.singletonList(jw)).get(0) != null) {
                    jw.close();
                }
            }

        } catch (IOException e) {
            //do nothing
        }
    }
    /**
     * True only when the model is present and its stored serial equals the given one;
     * Objects.equals lets null match null. For example, map {M1=S1} gives true for (S1, M1) and
     * false for (S2, M1). A read error counts as not saved.
     */
    public static boolean isModelSerialInfoSaved(String serial, String model) {
        try {
            Map<String, String> map = loadModelWithSerialInfo();
            if (map != null && map.containsKey(model) && Objects.equals(map.get(model), serial)) {
                return true;
            }
        } catch (IOException e) {
            // Do nothing to return false.
        }
        return false;
    }
}
