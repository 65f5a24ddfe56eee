// Stand-in (Robolectric shadow, test scope) for the native command creator library "native-lib": the natives of
// WiFiModeSetter, which makes the command that switches the printer's Wi-Fi modes (fields 'M' and 'R', see
// ShadowCommandCreatorBase).
package com.obvovan.ptouch.wirelesssettingcommandcreator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WiFiModeSetter.class)
public class ShadowWiFiModeSetter extends ShadowCommandCreatorBase {

    @Implementation
    protected void initOnJNI(Object cppObject) {
        ShadowBrCppClassWrapper object = object(cppObject);
        if (object != null) object.create("WiFiModeSetter");
    }

    @Implementation
    protected void setParamOnJNI(Object cppObject, boolean infrastructure, boolean wirelessDirect, boolean needReboot) {
        setMode(object(cppObject), infrastructure, wirelessDirect, needReboot);
    }

    static void setMode(ShadowBrCppClassWrapper object, boolean infrastructure, boolean wirelessDirect,
            boolean needReboot) {
        if (object == null || !object.exists()) return;
        object.set('M', new byte[] {(byte) ((infrastructure ? 1 : 0) | (wirelessDirect ? 2 : 0))});
        object.set('R', new byte[] {(byte) (needReboot ? 1 : 0)});
    }
}
