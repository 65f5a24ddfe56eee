// Stand-in (not the printer maker's library): SNMP discovery. It answers from the Wi-Fi printers of
// com.obvovan.sdk.lmprinter.StandInPrinters: discoverDevice lists their IPs, getMibValue reads the model, serial,
// node name, MAC address or location of the printer at an IP by the OID asked.
package jp.co.brother.adev.devicefinder.lib;

import com.obvovan.sdk.lmprinter.StandInPrinters;

import java.util.Vector;

public class DeviceFinder {
    public DeviceFinder() {
    }

    public Vector<DevSet> discoverDevice(boolean broadcastOnly) {
        Vector<DevSet> found = new Vector<>();
        for (StandInPrinters.Entry printer : StandInPrinters.on(StandInPrinters.Interface.wifi)) {
            found.add(new DevSet(printer.getAddress()));
        }
        return found;
    }

    public String getMibValue(String ip, String oid) {
        StandInPrinters.Entry printer = StandInPrinters.find(StandInPrinters.Interface.wifi, ip);
        if (printer == null || oid == null) {
            return null;
        }
        switch (oid) {
            case "1.3.6.1.2.1.25.3.2.1.3.1":
                return printer.getModelName();
            case "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0":
                return printer.getSerial();
            case "1.3.6.1.4.1.1240.2.3.4.1.1.0":
                return printer.getNodeName();
            case "1.3.6.1.2.1.2.2.1.6.1":
                return printer.getMacAddress();
            case "1.3.6.1.2.1.1.6.0":
                return printer.getLocation();
            default:
                return null;
        }
    }
}
