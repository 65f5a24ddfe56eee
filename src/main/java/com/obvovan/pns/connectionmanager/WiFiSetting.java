package com.obvovan.pns.connectionmanager;

/**
 * Wi-Fi settings of a printer.
 */
public class WiFiSetting {

    /**
     * Authentication modes a printer accepts on an infrastructure network.
     */
    public enum AuthenticationMode {
        OPEN_SYSTEM,
        WPA2PAK,
        LEAP_CKIP,
        EAP_FAST_NONE,
        EAP_FAST_MS_CHAPV2,
        EAP_FAST_GTC,
        PEAP_MS_CHAPV2,
        PEAP_GTC,
        EAP_TTLS_CHAP,
        EAP_TTLS_MS_CHAP,
        EAP_TTLS_MS_CHAPV2,
        EAP_TTLS_PAP_TKIP,
        EAP_TLS,
        UNSUPPORTED
    }
}
