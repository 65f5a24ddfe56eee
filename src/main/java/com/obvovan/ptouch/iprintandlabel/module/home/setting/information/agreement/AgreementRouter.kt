/*
 * Builds the agreement module and removes its fragment when navigation is requested.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement

import androidx.fragment.app.Fragment
import com.obvovan.ptouch.iprintandlabel.R
import java.lang.ref.WeakReference

class AgreementRouter : AgreementContracts.Router {

    override var fragment: WeakReference<Fragment?>? = null

    companion object {
        /**
         * Use this to create AgreementFragment, since a fragment built directly has a null
         * presenter. The returned fragment is the only strong root of the chain.
         */
        fun assembleModule(): AgreementFragment {
            // VIPER components
            val view = AgreementFragment()
            val presenter = AgreementPresenter()
            val interaction = AgreementInteractor()
            val router = AgreementRouter()

            // Connect
            view.presenter = presenter
            presenter.interaction = interaction
            presenter.view = WeakReference(view)
            presenter.router = router
            interaction.presenter = WeakReference(presenter)
            router.fragment = WeakReference(view)

            return view
        }
    }

    override fun onClickNavigation() {
        // If the fragment has been collected or was never set, nothing happens. Otherwise it is
        // removed from its parent manager with the pop animations, and the commit runs
        // asynchronously.
        fragment?.get()?.let { fragment ->
            fragment.parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.horz_pop_enter_anim, R.anim.horz_pop_exit_anim)
                    .remove(fragment).commit()
        }
    }

}
