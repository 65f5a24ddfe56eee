package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment

class TransferInformationFragment : CommonBackFragment(), TransferInformationContracts.PresentionCallback {
    var presenter: TransferInformationContracts.Presention? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.distance_agreement_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.requireViewById<Toolbar>(R.id.distance_toolbar)
        toolbar.navigationIcon?.alpha = 138
        toolbar.setNavigationOnClickListener {
            presenter?.onClickNavigation()
        }

        val textView = view.requireViewById<TextView>(R.id.info_text_view)
        textView.text = presenter?.getTransferInformation(resources).orEmpty()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onBackPressed(): Boolean {
        presenter?.onClickNavigation()
        return true
    }
}
