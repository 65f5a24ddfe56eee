/*
 * Holds only a weak back-reference to the presenter and does no work of its own.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.about

import java.lang.ref.WeakReference

class AboutInteractor : AboutContracts.Interaction {
    override var presenter: WeakReference<AboutContracts.InteractionCallback?>? = null
}
