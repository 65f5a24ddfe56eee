/*
 * Shows every license as a numbered title followed by the text of its asset files, with web
 * addresses turned into tappable links. Loading starts in onViewCreated through the presenter.
 * Results come back in updateView, which inflates views and appends them to the list container
 * found in onCreateView. Both the back press and the toolbar arrow leave through the presenter's
 * navigation call.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license

import android.content.res.AssetManager
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.module.home.setting.CommonBackFragment

import java.util.regex.Pattern

class LicenseFragment : CommonBackFragment(), LicenseContracts.PresentionCallback {

    private var licenseList: LinearLayout? = null
    var presenter: LicenseContracts.Presention? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored instance is removed instead of shown, because the presenter is set only by
        // assembleModule and recreation does not run it.
        if (savedInstanceState != null) {
            parentFragmentManager.popBackStack()
            return
        }

        val context = context ?: return

        presenter?.onCreate(context)

        val toolbar = view.findViewById<Toolbar>(R.id.license_toolbar)
        // Alpha runs from 0 to 255, so this value draws the icon partly transparent.
        @Suppress("MagicNumber")
        toolbar.navigationIcon?.alpha = 138
        toolbar.setNavigationOnClickListener {
            presenter?.onClickNavigation()
        }
    }

    /**
     * Each entity adds two views, title then body, numbered from 1: three entities give titles
     * starting 1., 2. and 3. Nothing is added if the list container was never inflated.
     */
    override fun updateView(licenseFiles: MutableList<LicenseEntity>) {
        var count = 1
        for (licenseEntity in licenseFiles) {
            val titlView = createTitleView(licenseEntity, count)
            count += 1
            val licenseView =
                    createLicenseView(resources.assets, licenseEntity)
            licenseList?.addView(titlView)
            licenseList?.addView(licenseView)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.info_license_layout, container, false)
        licenseList = view.findViewById(R.id.license_list)
        return view
    }

    private fun createTitleView(licenseEntity: LicenseEntity, count: Int): TextView {
        val stb = StringBuffer()
        stb.append("$count. ${licenseEntity.title}\n")
        val textView = layoutInflater.inflate(R.layout.info_license_title_view, null) as TextView
        textView.text = stb
        return textView
    }

    private fun createLicenseView(assetManager: AssetManager, licenseEntity: LicenseEntity): TextView {
        val stb = StringBuffer()
        // A file that fails to open or read stops the loop. Text appended before the failure is
        // still shown, and the error is only printed.
        try {
            stb.apply {
                append(presenter?.getFileContents(assetManager, licenseEntity.licenseFilePath))
                append("\n")
                licenseEntity.extraPath?.forEach { path ->
                    append(presenter?.getFileContents(assetManager, path))
                    append("\n")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val textView = layoutInflater.inflate(R.layout.info_license_text_view, null) as TextView
        textView.text = stb
        // Matches http, https or ftp addresses with a two to four letter domain ending, an
        // optional port and path, or hosts beginning with www, ignoring case.
        val pattern = Pattern.compile(
                "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?" +
                        "(/[a-zA-Z0-9\\.\\-~!@#\$%^&*+?:_/=<>]*)?)" +
                        "|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?" +
                        "(/[a-zA-Z0-9\\.\\-~!@#\$%^&*+?:_/=<>]*)?)",
                Pattern.CASE_INSENSITIVE)
        Linkify.addLinks(textView, pattern, "")
        return textView
    }

    /**
     * Returning true consumes the back press, and the router removes the fragment instead.
     */
    override fun onBackPressed(): Boolean {
        presenter?.onClickNavigation()
        return true
    }
}
