// Stand-in (not the printer maker's SDK): the printers this machine answers for, shared by the stand-ins of
// com.obvovan.sdk.lmprinter, com.obvovan.ptouch.sdk and jp.co.brother.adev.devicefinder.lib.
// The system property "printers.standin" names a properties file:
//   output=<folder>                     pages and transfers are written there (relative: to the file's folder)
//   printer.<id>.model=QL-820NWB        model name as the printer reports it
//   printer.<id>.interface=wifi|bluetooth|ble|usb
//   printer.<id>.address=127.0.0.1      IP (wifi), MAC (bluetooth, bonded through the Bluetooth shadows),
//                                       local name (ble), UsbDevice name (usb, added through the UsbManager shadow)
//   printer.<id>.serial / node / mac / location / firmware
//   printer.<id>.ssid=DIRECT-12-PT-D800W  a wifi printer's Wi-Fi Direct access point (the test tree's StandInWidi
//                                       puts it in the Wi-Fi shadows' scan results; joined, the DHCP server is address)
//   printer.<id>.status=NoError         a PrinterStatus.ErrorCode name
//   printer.<id>.media=RollW62          a PTPrintSettings.LabelSize or QLPrintSettings.LabelSize name
//   printer.<id>.mediaType / background / ink: MediaInfo.MediaType / BackgroundColor / InkColor names
// Nothing is cached: every call reads the file again.
package com.obvovan.sdk.lmprinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public final class StandInPrinters {
    public static final String PROPERTY = "printers.standin";

    public enum Interface { wifi, bluetooth, ble, usb }

    public static final class Entry {
        private final Properties props;
        private final String prefix;

        Entry(Properties props, String id) {
            this.props = props;
            this.prefix = "printer." + id + ".";
        }

        public String get(String key) {
            return props.getProperty(prefix + key);
        }

        public String get(String key, String fallback) {
            return props.getProperty(prefix + key, fallback);
        }

        public String getModelName() { return get("model", ""); }
        public Interface getInterface() { return Interface.valueOf(get("interface", "wifi").trim().toLowerCase()); }
        public String getAddress() { return get("address", ""); }
        public String getSerial() { return get("serial"); }
        public String getNodeName() { return get("node"); }
        public String getMacAddress() { return get("mac"); }
        public String getLocation() { return get("location"); }
        public String getFirmware() { return get("firmware"); }

        /** The model as a PrinterModel constant, null when the name is not one. */
        public PrinterModel getPrinterModel() {
            try {
                return PrinterModel.valueOf(getModelName().replace("-", "_"));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    private StandInPrinters() {
    }

    private static File configFile() {
        String path = System.getProperty(PROPERTY);
        return path == null || path.isEmpty() ? null : new File(path);
    }

    private static Properties load() {
        Properties props = new Properties();
        File file = configFile();
        if (file == null || !file.isFile()) {
            return props;
        }
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            return new Properties();
        }
        return props;
    }

    /** Every configured printer, in the order of their ids. */
    public static List<Entry> all() {
        Properties props = load();
        TreeSet<String> ids = new TreeSet<>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("printer.") && key.endsWith(".model")) {
                ids.add(key.substring("printer.".length(), key.length() - ".model".length()));
            }
        }
        List<Entry> entries = new ArrayList<>();
        for (String id : ids) {
            entries.add(new Entry(props, id));
        }
        return entries;
    }

    public static List<Entry> on(Interface type) {
        List<Entry> entries = new ArrayList<>();
        for (Entry entry : all()) {
            if (entry.getInterface() == type) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** The printer at this address on this interface, null when there is none. */
    public static Entry find(Interface type, String address) {
        if (address == null) {
            return null;
        }
        for (Entry entry : on(type)) {
            if (entry.getAddress().equalsIgnoreCase(address.trim())) {
                return entry;
            }
        }
        return null;
    }

    /** The folder that receives the printed pages, made when missing; null when none is set. */
    public static File outputFolder() {
        String output = load().getProperty("output");
        if (output == null || output.isEmpty()) {
            return null;
        }
        File folder = new File(output);
        if (!folder.isAbsolute() && configFile() != null) {
            folder = new File(configFile().getAbsoluteFile().getParentFile(), output);
        }
        folder.mkdirs();
        return folder;
    }

    /** A new file in the output folder: prefix-0001.ext, prefix-0002.ext, ... */
    public static File nextOutputFile(String prefix, String extension) throws IOException {
        File folder = outputFolder();
        if (folder == null) {
            throw new IOException("no output folder in " + PROPERTY);
        }
        for (int n = 1; ; n++) {
            File file = new File(folder, String.format("%s-%04d.%s", prefix, n, extension));
            if (file.createNewFile()) {
                return file;
            }
        }
    }
}
