// Stand-in (not the printer maker's SDK): a password for the printer's admin functions.
package com.obvovan.sdk.lmprinter;

public class ChannelCredential {
    public enum Type { PrinterAdminPassword }

    private final Type type;
    private final String password;

    public ChannelCredential(Type type, String password) {
        this.type = type;
        this.password = password;
    }

    public Type getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }
}
