/*
 * Fills the interaction role for the usage screen with only a weak back-reference to its
 * presenter, which assembleModule sets.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.usage

import java.lang.ref.WeakReference

class UsageInteractor : UsageContracts.Interaction {
    override var presenter: WeakReference<UsageContracts.InteractionCallback>? = null

}
