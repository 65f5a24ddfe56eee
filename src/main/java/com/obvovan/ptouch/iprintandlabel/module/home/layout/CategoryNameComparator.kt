package com.obvovan.ptouch.iprintandlabel.module.home.layout

import com.obvovan.ptouch.iprintandlabel.launcher.LabelFragmentBase

// Orders fragments by the name of their category item
class CategoryNameComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
        compareValues((a as LabelFragmentBase).categoryItem?.name, (b as LabelFragmentBase).categoryItem?.name)

}
