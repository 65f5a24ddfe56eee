/*
 * Implements the Interaction contract with only a weakly referenced InteractionCallback presenter
 * and no behavior of its own.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi

import java.lang.ref.WeakReference

internal class ConnectWifiDialogInteractor : ConnectWifiDialogContracts.Interaction {

    override var presenter : WeakReference<ConnectWifiDialogContracts.InteractionCallback>? = null

}
