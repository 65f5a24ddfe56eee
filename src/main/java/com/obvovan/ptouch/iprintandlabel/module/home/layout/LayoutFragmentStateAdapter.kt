/*
 * Feeds LayoutFragment's fragmentList into a ViewPager2, using each fragment's hash code as its
 * item id.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class LayoutFragmentStateAdapter(private val layoutFragment: LayoutFragment) : FragmentStateAdapter(layoutFragment) {

    override fun getItemCount(): Int = layoutFragment.fragmentList.size

    override fun createFragment(position: Int): Fragment {
        // Returns the instance already in the list rather than creating one, so the pager shows
        // exactly the listed fragments.
        return layoutFragment.fragmentList[position] as Fragment
    }

    // Item ids are the fragments' hash codes
    override fun getItemId(position: Int): Long {
        return layoutFragment.fragmentList.get(position).hashCode().toLong()
    }
    /**
     * Must agree with getItemId: ids are rebuilt from the current list on each call, so a restored
     * page whose fragment has left the list is reported absent.
     */
    override fun containsItem(itemId: Long): Boolean {
        var layoutHashList : List<Long> = layoutFragment.fragmentList.map {
            it.hashCode().toLong()
        }
        return layoutHashList.contains(itemId)
    }
}
