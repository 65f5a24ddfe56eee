package com.obvovan.ptouch.wirelesssettingcommandcreator;

public class InfrastructureWiFiSetter extends WiFiModeSetter {
    public String ssid;
    public String password;
    public Encryption encryption;
    public Authentication authentication;

    public enum Encryption {
        none(1),
        wep(2),
        tkip(3),
        aes(4),
        ckip(5),
        cmic(6),
        ckipCmic(7),
        tkipAes(8);

        Encryption(int rawValue) {
            value = rawValue;
        }
        public final int value;
    }

    public enum Authentication {
        openSystem(1),
        sharedKey(2),
        wpaOnly(18),
        wpa2Only(19),
        wpaPsk(3),
        leap(7),
        eapFast(13),
        peap(15),
        eapTtls(16),
        eapTls(17);

        Authentication(int rawValue) {
            value = rawValue;
        }
        public final int value;
    }

    public InfrastructureWiFiSetter(String ssid, String password, Encryption encryption, Authentication authentication) {
        super(true, true, false);

        this.ssid = ssid;
        this.password = password;
        this.encryption = encryption;
        this.authentication = authentication;
    }

    @Override
    protected native void initOnJNI(Object cppObject);

    private native void setParamOnJNI(Object cppObject, byte[] ssid, byte[] password, int encryption, int authentication, boolean infrastructure, boolean wirelessDirect, boolean needReboot);

    @Override
    public byte[] createCommand() {
        String safeSsid = this.ssid != null ? this.ssid : "";
        String safePw = this.password != null ? this.password : "";

        setParamOnJNI(cppObject, safeSsid.getBytes(), safePw.getBytes(), encryption.value, authentication.value, infrastructure, wirelessDirect, needReboot);

        return createCommandFromJNI(cppObject);
    }
}
