/*
 * Flattened key paths for header values, matching what LoggerModelBase produces for Common fields
 * nested under "common".
 */
package com.obvovan.bflog.constants;

public final class ReservedKeys {
    private ReservedKeys() {

    }

    public static final String APP_ID = "common.appId";
    public static final String CLIENT_ID = "common.terminal.clientId";
    public static final String LOG_VER = "common.logVersion";
    public static final String LOGGED_DATE = "common.loggedAt";
    public static final String TRACK_ID = "common.trackId";
}
