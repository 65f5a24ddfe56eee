package com.obvovan.ptouch.wirelesssettingcommandcreator;

public class WiFiModeSetter extends CommandCreatorBase {
    @Override
    protected native void initOnJNI(Object cppObject);

    public WiFiModeSetter(boolean infrastructure, boolean wirelessDirect, boolean needReboot) {
        this.infrastructure = infrastructure;
        this.wirelessDirect = wirelessDirect;
        this.needReboot = needReboot;
    }
    
    private native void setParamOnJNI(Object cppObject, boolean infrastructure, boolean wirelessDirect, boolean needReboot);

    @Override
    public byte[] createCommand() {
        setParamOnJNI(cppObject, infrastructure, wirelessDirect, needReboot);
        return super.createCommand();
    }


    public boolean infrastructure;
    public boolean wirelessDirect;
    public boolean needReboot;
}
