package com.obvovan.connectionmanager;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int authentication_eap_fast_gtc=0x7f12004a;
        public static final int authentication_eap_fast_ms_chapv2=0x7f12004b;
        public static final int authentication_eap_fast_none=0x7f12004c;
        public static final int authentication_eap_tls=0x7f12004d;
        public static final int authentication_eap_ttls_chap=0x7f12004e;
        public static final int authentication_eap_ttls_ms_chap=0x7f12004f;
        public static final int authentication_eap_ttls_ms_chapv2=0x7f120050;
        public static final int authentication_eap_ttls_pap=0x7f120051;
        public static final int authentication_leap=0x7f120052;
        public static final int authentication_open_system=0x7f120054;
        public static final int authentication_peap_gtc=0x7f120055;
        public static final int authentication_peap_ms_chapv2=0x7f120056;
        public static final int authentication_shared_key=0x7f120057;
        public static final int authentication_wpa_wpa2_psk=0x7f120058;
        public static final int encryption_aes=0x7f1200d7;
        public static final int encryption_ckip=0x7f1200d8;
        public static final int encryption_eap_aes=0x7f1200d9;
        public static final int encryption_eap_tkip=0x7f1200da;
        public static final int encryption_none=0x7f1200db;
        public static final int encryption_tkip=0x7f1200dc;
        public static final int encryption_wep=0x7f1200dd;
    }
}
