/*
 * Builds the usage screen and performs its fragment transactions. assembleModule creates the four
 * parts and wires them together. The three navigation methods act on the parent fragment manager
 * of the weakly held fragment, so they do nothing once that fragment has been collected.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.usage

import androidx.fragment.app.Fragment
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy.PrivacyPolicyRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer.TransferInformationRouter
import java.lang.ref.WeakReference

class UsageRouter: UsageContracts.Router {
    companion object {
        fun assembleModule(): UsageFragment {
            val fragment = UsageFragment()
            val presenter = UsagePresenter()
            val interactor = UsageInteractor()
            val router = UsageRouter()

            // Forward links are strong and back links are weak, so the fragment owns the chain and
            // nothing here keeps the fragment alive.
            fragment.presenter = presenter
            presenter.interaction = interactor
            presenter.view = WeakReference(fragment)
            presenter.router = router
            interactor.presenter = WeakReference(presenter)
            router.fragment = WeakReference(fragment)

            return fragment
        }
    }

    override var fragment: WeakReference<Fragment>? = null

    override fun onClickNavigation() {
        // Removes this screen with the pop animations, uncovering whatever the parent manager
        // shows beneath it.
        fragment?.get()?.run {
            parentFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.horz_pop_enter_anim, R.anim.horz_pop_exit_anim)
                    .remove(this)
                    .commit()

        }
    }

    override fun showPrivacyPolicy() {
        // The new module is built before the null check, so it is created even when no fragment is
        // left to add it from.
        val fragment = PrivacyPolicyRouter.assembleModule()

        this.fragment?.get()?.parentFragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.horz_enter_anim, R.anim.horz_exit_anim)
                ?.add(R.id.setting_container, fragment, "PrivacyPolicyFragment")
                ?.commit()
    }

    override fun showTransferInfo() {
        val fragment = TransferInformationRouter.assembleModule()

        this.fragment?.get()?.parentFragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.horz_enter_anim, R.anim.horz_exit_anim)
                ?.add(R.id.setting_container, fragment, "TransferInformationFragment")
                ?.commit()
    }
}
