package com.obvovan.ptouch.wirelesssettingcommandcreator;

public class WiFiStatusGetter extends CommandCreatorBase {
    public boolean decode(byte[] responseData) {
        if (responseData == null) {
            return false;
        }

        return decodeOnJNI(cppObject, responseData);
    }

    private native boolean decodeOnJNI(Object cppObject, byte[] responseData);

    @Override
    protected native void initOnJNI(Object cppObject);
}
