package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obvovan.pns.labeleditorview.utils.TextUtility
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment

class PrivacyPolicyFragment : CommonBackFragment(), PrivacyPolicyContracts.PresentionCallback {
    var presenter: PrivacyPolicyContracts.Presention? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.info_privacy_policy_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.requireViewById<Toolbar>(R.id.privacy_policy_toolbar)
        toolbar.navigationIcon?.alpha = 138
        toolbar.setNavigationOnClickListener {
            presenter?.onClickNavigation()
        }

        val text2TextView = view.requireViewById<TextView>(R.id.privacy_policy_text2)
        text2TextView.text = getString(R.string.generic_msg_privacy_policy2, presenter?.getPrivacyPolicyUrl().orEmpty())
        TextUtility.setLinkPattern(text2TextView)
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
