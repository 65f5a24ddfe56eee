// Stand-in (Robolectric shadow, test scope) for the native command creator library "native-lib": the natives of
// CommandCreatorBase. createCommandFromJNI encodes the parameters set on the creator's C++ object
// (ShadowBrCppClassWrapper) into the command the printer receives:
//   0x1B 'i' 'W'  length of the fields (2 bytes, big-endian)  fields
// each field: tag (1 byte), length (2 bytes, big-endian), value. Tags: 'M' Wi-Fi mode (1 byte: bit 0 infrastructure,
// bit 1 Wi-Fi Direct), 'R' reboot after setting (1 byte, 0/1), 'S' SSID, 'P' password (bytes as given),
// 'E' encryption, 'A' authentication (1 byte: the value of InfrastructureWiFiSetter.Encryption / Authentication).
// Without an object (never initialised, or disposed) there is no command: null.
package com.obvovan.ptouch.wirelesssettingcommandcreator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(CommandCreatorBase.class)
public class ShadowCommandCreatorBase {

    /** The C++ object behind the wrapper the Java side passes. */
    static ShadowBrCppClassWrapper object(Object cppObject) {
        return cppObject instanceof BrCppClassWrapper ? Shadow.extract(cppObject) : null;
    }

    @Implementation
    protected byte[] createCommandFromJNI(Object cppObject) {
        ShadowBrCppClassWrapper object = object(cppObject);
        return object == null || !object.exists() ? null : object.encode();
    }
}
