/*
 * Shows the license agreement screen from info_agreement_layout. It passes six of the agreement
 * TextViews to ViewUtility.hideEmptyTextView. Toolbar navigation taps and back presses go to the
 * presenter, which asks the router to remove this fragment. AgreementRouter.assembleModule sets
 * the presenter field before the fragment is shown.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obvovan.pns.labeleditorview.Common
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment
import com.obvovan.ptouch.iprintandlabel.utils.ViewUtility

class AgreementFragment : CommonBackFragment(), AgreementContracts.PresentionCallback {

    /**
     * Strong reference: this fragment keeps the presenter alive, and through it the router and
     * interactor; if it is null, back and navigation do nothing.
     */
    var presenter: AgreementContracts.Presention? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain agreement_toolbar, or reading navigationIcon throws.
        val agreementToolBar = view.findViewById<Toolbar>(R.id.agreement_toolbar)
        val agreementIcon = agreementToolBar.navigationIcon
        agreementIcon?.alpha = 0x8a  //Gray color.
        agreementToolBar.setNavigationOnClickListener {
            // Taps for which Common.isQuickClick() returns true are dropped without navigating.
            if (Common.isQuickClick()) {
                return@setNavigationOnClickListener
            }
            presenter?.onClickNavigation()
        }
        // These run after inflation, so each id must exist in info_agreement_layout for a view to
        // be found and passed on.
        ViewUtility.hideEmptyTextView(view.findViewById<TextView>(R.id.generic_msg_end_user_lisence_agreement_title10))
        ViewUtility.hideEmptyTextView(view.findViewById<TextView>(R.id.generic_msg_end_user_lisence_agreement_title11))
        ViewUtility.hideEmptyTextView(view.findViewById<TextView>(R.id.generic_msg_end_user_lisence_agreement_title12))
        ViewUtility.hideEmptyTextView(view.findViewById<TextView>(R.id.generic_msg_end_user_lisence_agreement_mock11))
        ViewUtility.hideEmptyTextView(view.findViewById<TextView>(R.id.generic_msg_end_user_lisence_agreement_mock12))
        ViewUtility.hideEmptyTextView(view.findViewById<TextView>(R.id.generic_msg_end_user_lisence_agreement_mock13))
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {


        return inflater.inflate(R.layout.info_agreement_layout, container, false)
    }

    override fun onBackPressed(): Boolean {
        presenter?.onClickNavigation()
        // Returns true after asking the presenter to close the screen.
        return true
    }

}
