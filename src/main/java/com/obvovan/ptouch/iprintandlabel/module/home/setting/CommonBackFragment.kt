/*
 * Base fragment whose subclasses must each handle back presses themselves.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting

import androidx.fragment.app.Fragment

abstract class CommonBackFragment : Fragment() {

    abstract fun onBackPressed(): Boolean
}
