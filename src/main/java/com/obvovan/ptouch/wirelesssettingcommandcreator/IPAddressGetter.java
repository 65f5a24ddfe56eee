package com.obvovan.ptouch.wirelesssettingcommandcreator;

public class IPAddressGetter extends CommandCreatorBase {
    @Override
    protected native void initOnJNI(Object cppObject);

    public String decode(byte[] responseData) {
        if (responseData == null) {
            return "";
        }

        return decodeOnJNI(cppObject, responseData);
    }

    private native String decodeOnJNI(Object cppObject, byte[] responseData);
}
