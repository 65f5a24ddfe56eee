// Stand-in (Robolectric shadow, test scope) for the native command creator library "native-lib": the natives of
// InfrastructureWiFiSetter, which makes the command that puts the printer on an access point: its modes and the
// network's SSID, password, encryption and authentication (fields in ShadowCommandCreatorBase).
package com.obvovan.ptouch.wirelesssettingcommandcreator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InfrastructureWiFiSetter.class)
public class ShadowInfrastructureWiFiSetter extends ShadowWiFiModeSetter {

    @Implementation
    @Override
    protected void initOnJNI(Object cppObject) {
        ShadowBrCppClassWrapper object = object(cppObject);
        if (object != null) object.create("InfrastructureWiFiSetter");
    }

    @Implementation
    protected void setParamOnJNI(Object cppObject, byte[] ssid, byte[] password, int encryption, int authentication,
            boolean infrastructure, boolean wirelessDirect, boolean needReboot) {
        ShadowBrCppClassWrapper object = object(cppObject);
        if (object == null || !object.exists()) return;
        setMode(object, infrastructure, wirelessDirect, needReboot);
        object.set('S', ssid);
        object.set('P', password);
        object.set('E', new byte[] {(byte) encryption});
        object.set('A', new byte[] {(byte) authentication});
    }
}
