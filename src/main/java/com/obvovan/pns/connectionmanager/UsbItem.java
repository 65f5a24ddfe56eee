package com.obvovan.pns.connectionmanager;

/**
 * A printer attached over USB.
 */
public class UsbItem extends ConnectionInterfaceItem {
}
