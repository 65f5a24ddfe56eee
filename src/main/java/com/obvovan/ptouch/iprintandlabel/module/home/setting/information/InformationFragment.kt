/*
 * Shows the information settings screen as a list of titles and passes taps to its presenter. When
 * the view is created it asks the presenter to load the list. The presenter answers through
 * updateView, which installs an adapter and a listener that maps each row position to a presenter
 * action. The toolbar navigation icon and the back button both ask the presenter to close the
 * screen.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.obvovan.pns.labeleditorview.Common
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment

class InformationFragment :
    CommonBackFragment(),
    InformationContracts.PresentionCallback {

    /**
     * Row positions, in the order the interactor builds the list. INFO_PRINTER_SETTING matches a
     * row only when the interactor adds it as the fifth entry.
     */
    companion object {
        const val INFO_ABOUT = 0
        const val INFO_AGREEMENT = 1
        const val INFO_USAGE = 2
        const val INFO_LICENSE = 3
        const val INFO_PRINTER_SETTING = 4
    }

    /**
     * Set by InformationRouter.assembleModule. While it is null, every lifecycle and click forward
     * is skipped.
     */
    var presenter: InformationContracts.Presention? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.info_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached context the list is never requested.
        val safeContext = context ?: return
        // The presenter can call updateView synchronously from here. This works because the view
        // returned by onCreateView is already available.
        presenter?.onCreate(safeContext)

        val toolbar = view.findViewById<Toolbar>(R.id.info_toolbar)
        // Alpha runs from 0 to 255, so 138 draws the icon at roughly 54% opacity.
        toolbar.navigationIcon?.alpha = 138
        toolbar.setNavigationOnClickListener {
            // Taps that Common.isQuickClick rejects are dropped before they reach the presenter.
            if (Common.isQuickClick()) {
                return@setNavigationOnClickListener
            }
            presenter?.onClickNavigation()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun updateView(dataList: ArrayList<String>) {
        context?.let {
            val safeView = view
            val contentList = safeView?.findViewById<ListView>(R.id.info_list)
            // Each call replaces both the adapter and the listener, so loading the list again
            // rebuilds all rows.
            contentList?.adapter = InfoAdapter(it, dataList)
            contentList?.setOnItemClickListener { _, _, position, _ ->
                if (Common.isQuickClick()) {
                    return@setOnItemClickListener
                }
                // Position 4 exists only when the list has five entries. Any other position does
                // nothing.
                when (position) {
                    INFO_ABOUT -> presenter?.onClickAbout()
                    INFO_AGREEMENT -> presenter?.onClickAgreement()
                    INFO_USAGE -> presenter?.onClickUsage()
                    INFO_LICENSE -> presenter?.onClickLicense()
                    INFO_PRINTER_SETTING -> presenter?.onClickPrinterSetting()
                    else -> {
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        presenter?.onClickNavigation()
        // Returns true to report the press as handled. The presenter sends it to the same removal
        // that the toolbar icon uses.
        return true
    }

    /**
     * Shows each string as one row and uses the row position as the item id.
     */
    class InfoAdapter(
        private val context: Context,
        private val infoListData: List<String>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return infoListData.size
        }

        override fun getItem(position: Int): Any {
            return infoListData[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the given row when there is one. A new row is inflated only when none is passed,
         * and its ViewHolder is kept in the tag so later calls skip findViewById.
         */
        override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
            var convertView = view
            var holder: ViewHolder?

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.info_layout_item, null)
                holder = ViewHolder()
                holder.infoTextView = convertView.findViewById(R.id.info_item_txt)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            holder.infoTextView?.text = infoListData[position]
            return convertView!!
        }
    }

    class ViewHolder() {
        var infoTextView: TextView? = null
    }
}
