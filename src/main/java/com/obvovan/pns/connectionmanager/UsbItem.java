package com.obvovan.pns.connectionmanager;

/**
 * Connection information of a printer attached over USB.
 */
public class UsbItem extends ConnectionInterfaceItem {
}
