package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer

import androidx.fragment.app.Fragment
import com.obvovan.ptouch.iprintandlabel.R
import java.lang.ref.WeakReference

class TransferInformationRouter : TransferInformationContracts.Router {
    companion object {
        fun assembleModule(): TransferInformationFragment {
            val fragment = TransferInformationFragment()
            val presenter = TransferInformationPresenter()
            val interactor = TransferInformationInteractor()
            val router = TransferInformationRouter()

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
        fragment?.get()?.run {
            parentFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.horz_pop_enter_anim, R.anim.horz_pop_exit_anim)
                .remove(this)
                .commit()
        }
    }
}
