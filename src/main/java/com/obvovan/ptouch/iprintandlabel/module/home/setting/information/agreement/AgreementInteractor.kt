/*
 * Holds only a weak back-reference to the presenter and does no work of its own.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement

import java.lang.ref.WeakReference

class AgreementInteractor : AgreementContracts.Interaction {
    override var presenter: WeakReference<AgreementContracts.InteractionCallback?>? = null
}
