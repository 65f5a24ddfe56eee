package com.obvovan.ptouch.wirelesssettingcommandcreator;

public class BrCppClassWrapper {
    private byte[] nativeHandle = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static {
        System.loadLibrary("native-lib");
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            if (nativeHandle != null) {
                for (byte digit : nativeHandle) {
                    if (digit != 0) {
                        dispose();
                        break;
                    }
                }
            }
        }
    }

    public native void dispose();
}
