/*
 * Shows the usage-information settings screen and forwards its taps to the presenter. The
 * analytics checkbox is the one control handled here, and it reads and writes the app-wide flag on
 * BrPrintLabelApp directly. The toolbar icon, the back press, the privacy-policy text and the
 * transfer-info title all go to the presenter, which passes them to the router. Every such call
 * uses ?., so each does nothing while presenter is null.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment
import java.util.Locale

class UsageFragment: CommonBackFragment(), UsageContracts.PresentionCallback {
    /**
     * Set by UsageRouter.assembleModule. The fragment's strong hold on it keeps the presenter,
     * interactor and router alive.
     */
    var presenter: UsageContracts.Presention? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.info_usage_info_layout, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.usage_info_toolbar)
        toolbar.navigationIcon?.alpha = 138
        toolbar.setNavigationOnClickListener {
            presenter?.onClickNavigation()
        }

        val sendInfoCheck = view.findViewById<CheckBox>(R.id.send_info_check)
        val isEnableAnalytics = BrPrintLabelApp.getInstance().isEnableAnalytics()
        // The initial state is set before the listener is attached, so loading it does not call
        // setEnableAnalytics.
        sendInfoCheck.isChecked = isEnableAnalytics
        sendInfoCheck.setOnCheckedChangeListener{ _, isChecked ->
            BrPrintLabelApp.getInstance().setEnableAnalytics(isChecked)
        }

        val privacyPolicyTextView = view.findViewById<TextView>(R.id.privacy_policy_text_view)
        privacyPolicyTextView.setOnClickListener {
            presenter?.onClickPrivacyPolicy()
        }

        val cna = Locale.SIMPLIFIED_CHINESE
        val locale = Locale.getDefault()
        val transferInfoTitleTextView = view.findViewById<TextView>(R.id.transfer_info_title_text_view)
        // Both language and country must match. A zh-CN locale shows the entry, while zh-TW or a
        // plain zh locale with an empty country hides it.
        if (locale.language == cna.language && locale.country == cna.country) {
            transferInfoTitleTextView.visibility = View.VISIBLE
            transferInfoTitleTextView.setOnClickListener {
                presenter?.onClickTransferInfo()
            }
        } else {
            transferInfoTitleTextView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * Sends a back press down the same close path as the toolbar icon and reports true to the
     * caller.
     */
    override fun onBackPressed(): Boolean {
        presenter?.onClickNavigation()
        return true
    }
}
