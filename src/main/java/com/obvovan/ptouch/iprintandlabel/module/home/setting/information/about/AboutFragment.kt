/*
 * Shows the about screen. It inflates info_about_layout and fills the name line with the launcher
 * name and the installed version. Toolbar navigation taps and back presses go to the presenter,
 * which passes them to the router to remove this fragment. AboutRouter.assembleModule sets the
 * presenter field before the fragment is shown.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.about

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obvovan.pns.labeleditorview.Common
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment

class AboutFragment : CommonBackFragment(), AboutContracts.PresentionCallback {

    /**
     * Strong reference: this fragment keeps the presenter alive, and through it the router and
     * interactor; without it, back and navigation do nothing.
     */
    var presenter: AboutContracts.Presention? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain about_toolbar, or reading navigationIcon throws.
        val aboutToolBar = view.findViewById<Toolbar>(R.id.about_toolbar)
        val aboutIcon = aboutToolBar.navigationIcon
        aboutIcon?.alpha = 0x8a  //Gray color.
        aboutToolBar.setNavigationOnClickListener {
            // Taps for which Common.isQuickClick() returns true are dropped without navigating.
            if (Common.isQuickClick()) {
                return@setNavigationOnClickListener
            }
            presenter?.onClickNavigation()
        }
        val aboutNameText = view.findViewById<TextView>(R.id.about_name_text_view)
        // Any failure, or a detached fragment with no activity, becomes an empty string. The text
        // then reads as the launcher name followed by a trailing space; with version 1.2 it reads
        // as the name, a space, then 1.2.
        val appVersionName = runCatching {
            activity?.let { activity ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.packageManager.getPackageInfo(activity.packageName, PackageManager.PackageInfoFlags.of(0L)).versionName
                } else {
                    activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                }
            }
        }.getOrNull().orEmpty()
        aboutNameText.text = """${getString(R.string.launcher_name)} $appVersionName"""
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.info_about_layout, container, false)
    }

    override fun onBackPressed(): Boolean {
        presenter?.onClickNavigation()
        // Returns true after asking the presenter to close the screen.
        return true
    }

}
