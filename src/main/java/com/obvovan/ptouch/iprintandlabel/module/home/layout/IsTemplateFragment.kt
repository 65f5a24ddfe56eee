/*
 * A singleton predicate usable as a (LabelFragmentBase) -> Boolean function. It returns true only
 * when the fragment is a TemplateFragment.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import com.obvovan.ptouch.iprintandlabel.launcher.LabelFragmentBase
import com.obvovan.ptouch.iprintandlabel.launcher.TemplateFragment

internal object IsTemplateFragment : Function1<LabelFragmentBase, Boolean> {
    override fun invoke(fragment: LabelFragmentBase): Boolean {
        return fragment is TemplateFragment
    }
}
