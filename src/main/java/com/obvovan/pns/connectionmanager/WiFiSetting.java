package com.obvovan.pns.connectionmanager;

/**
 * Wireless network settings of a printer.
 */
public class WiFiSetting {

    /**
     * The authentication methods a printer can join a wireless network with.
     */
    public enum AuthenticationMode {
        /** no authentication method is supported */
        UNSUPPORTED,
        OPEN_SYSTEM,
        /** WPA2 with a pre-shared key */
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
        EAP_TLS
    }
}
