// Stand-in (Robolectric shadow, test scope) for the native command creator library "native-lib" that
// com.obvovan.ptouch.wirelesssettingcommandcreator calls: this is its C++ object. BrCppClassWrapper carries the
// object's handle (nativeHandle, 16 bytes, all zero when there is none); the object is the creator's kind and the
// parameters set on it, and encodes them into the printer's Wi-Fi setting command (format in ShadowCommandCreatorBase).
package com.obvovan.ptouch.wirelesssettingcommandcreator;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(BrCppClassWrapper.class)
public class ShadowBrCppClassWrapper {
    @RealObject private BrCppClassWrapper realObject;

    /** The creator this object was made for (its class's simple name), null before initOnJNI and after dispose. */
    String kind;
    /** The parameters set, by field tag, in the order set. */
    final Map<Character, byte[]> fields = new LinkedHashMap<>();

    /** Makes the object for a creator of this kind and writes its handle into the wrapper. */
    void create(String kind) {
        this.kind = kind;
        fields.clear();
        int id = System.identityHashCode(this) | 1;
        byte[] handle = ReflectionHelpers.getField(realObject, "nativeHandle");
        for (int i = 0; i < 4; i++) {
            handle[i] = (byte) (id >>> (8 * i));
        }
    }

    boolean exists() {
        return kind != null;
    }

    void set(char tag, byte[] value) {
        fields.put(tag, value);
    }

    /** The command: ESC 'i' 'W', the length of the fields (2 bytes, big-endian), then each field as tag, length, value. */
    byte[] encode() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<Character, byte[]> f : fields.entrySet()) {
            body.write(f.getKey());
            body.write(f.getValue().length >> 8);
            body.write(f.getValue().length);
            body.write(f.getValue(), 0, f.getValue().length);
        }
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        command.write(0x1b);
        command.write('i');
        command.write('W');
        command.write(body.size() >> 8);
        command.write(body.size());
        command.write(body.toByteArray(), 0, body.size());
        return command.toByteArray();
    }

    @Implementation
    protected void dispose() {
        kind = null;
        fields.clear();
        Arrays.fill((byte[]) ReflectionHelpers.getField(realObject, "nativeHandle"), (byte) 0);
    }
}
