package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer

import android.content.res.Resources
import com.obvovan.ptouch.iprintandlabel.R
import java.lang.ref.WeakReference

class TransferInformationInteractor : TransferInformationContracts.Interaction {
    override var presenter: WeakReference<TransferInformationContracts.InteractionCallback>? = null

    /** The text of the overseas transmission protocol (raw resource, UTF-8). */
    override fun getTransferInformation(resources: Resources): String {
        return resources.openRawResource(R.raw.overseas_transmission_protocol).use {
            String(it.readBytes(), Charsets.UTF_8)
        }
    }
}
