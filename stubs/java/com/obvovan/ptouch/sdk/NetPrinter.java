// Stand-in (not the printer maker's SDK): a printer found on the network.
package com.obvovan.ptouch.sdk;

public class NetPrinter {
    public String modelName = "";
    public String ipAddress = "";
    public String serNo = "";
    public String nodeName = "";
    public String macAddress = "";
    public String location = "";

    public NetPrinter() {
    }
}
