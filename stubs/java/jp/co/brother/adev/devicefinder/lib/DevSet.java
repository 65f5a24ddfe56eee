// Stand-in (not the printer maker's library): one device that answered a discovery.
package jp.co.brother.adev.devicefinder.lib;

public class DevSet {
    private final String ip;

    public DevSet(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
