package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer

import android.content.res.Resources
import java.lang.ref.WeakReference

class TransferInformationPresenter : TransferInformationContracts.Presention, TransferInformationContracts.InteractionCallback {
    override var view: WeakReference<TransferInformationContracts.PresentionCallback>? = null
    override var interaction: TransferInformationContracts.Interaction? = null
    override var router: TransferInformationContracts.Router? = null

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }

    override fun getTransferInformation(resources: Resources): String? {
        return interaction?.getTransferInformation(resources)
    }
}
