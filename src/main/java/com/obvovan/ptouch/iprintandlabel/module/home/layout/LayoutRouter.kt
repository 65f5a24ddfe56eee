/*
 * Wires the layout module and returns its fragment, and sends the new-label action up to the
 * hosting HomeActivity.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import androidx.fragment.app.Fragment
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeActivity
import java.lang.ref.WeakReference

class LayoutRouter : LayoutContracts.Router {

    override var fragment: WeakReference<Fragment>? = null

    companion object {
        /**
         * The fragment holds the presenter strongly, while the presenter-to-fragment and
         * router-to-fragment links are weak, so the fragment owns the whole chain.
         */
        fun assembleModule(): LayoutFragment {

            val view = LayoutFragment()
            val presenter = LayoutPresenter()
            val interaction = LayoutInteractor()
            val router = LayoutRouter()

            view.presenter = presenter
            presenter.interaction = interaction
            presenter.view = WeakReference(view)
            presenter.router = router
            interaction.presenter = WeakReference(presenter)
            router.fragment = WeakReference(view)

            return view
        }
    }

    override fun moveToEdit() {
        // Does nothing if the fragment is gone or detached; the cast throws if the host activity
        // is not a HomeActivity.
        fragment?.get()?.activity?.let { activity -> (activity as HomeActivity).onClickedNewLabel() }
    }
}
