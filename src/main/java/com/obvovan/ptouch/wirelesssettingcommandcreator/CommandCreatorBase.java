package com.obvovan.ptouch.wirelesssettingcommandcreator;

public abstract class CommandCreatorBase {
    static {
        System.loadLibrary("native-lib");
    }

    protected CommandCreatorBase() {
        cppObject = new BrCppClassWrapper();

        initOnJNI(cppObject);
    }
    protected abstract void initOnJNI(Object cppObject);

    public byte[] createCommand() {
        return createCommandFromJNI(cppObject);
    }

    public native byte[] createCommandFromJNI(Object cppObject);

    public void dispose() {
        if (cppObject != null) {
            cppObject.dispose();
        }
    }

    protected BrCppClassWrapper cppObject;
}
