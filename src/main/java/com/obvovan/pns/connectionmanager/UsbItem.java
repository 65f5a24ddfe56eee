package com.obvovan.pns.connectionmanager;

/**
 * USB接続情報.
 */
public class UsbItem extends ConnectionInterfaceItem {
}
