package com.obvovan.ptouch.wirelesssettingcommandcreator;

public class APSearchStarter extends CommandCreatorBase {

    @Override
    protected native void initOnJNI(Object cppObject);
}
