/*
 * Supplies the list of titles for the information screen and checks whether the connection tool
 * package is installed. Both results go to the presenter through a weak InteractionCallback
 * reference. Each method calls back synchronously, and its result is dropped if the presenter has
 * already been collected.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.information.PrinterSettingToolUri

import java.lang.ref.WeakReference

class InformationInteractor : InformationContracts.Interaction {
    override var presenter: WeakReference<InformationContracts.InteractionCallback>? = null

    override fun setup(context: Context) {
        // This order must match the INFO_* position constants in InformationFragment, because row
        // positions map directly to actions.
        val dataList = arrayListOf(
            context.getString(R.string.info_print_label),
            context.getString(R.string.generic_title_end_user_lisence_agreement),
            context.getString(R.string.info_usage_information),
            context.getString(R.string.info_license)
        )

        // Adds the fifth row, at position 4, only when PrinterSettingToolUri.support() is true.
        if(PrinterSettingToolUri.support()) {
            dataList.add(context.getString(R.string.printer_setting_tool))
        }
        presenter?.get()?.onSetup(dataList)
    }

    override fun checkInstallBrotherApp() {
        val pm = BrPrintLabelApp.getInstance().applicationContext.packageManager
        // getPackageInfo throws NameNotFoundException when the package is missing. runCatching
        // turns any failure into null, which is reported as not installed.
        val info: PackageInfo? = kotlin.runCatching {
            // API 33 (TIRAMISU) and above use the PackageInfoFlags overload, and older versions
            // use the int flags form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo("com.obvovan.ptouch.connectiontool", PackageManager.PackageInfoFlags.of(0L))
            } else {
                pm.getPackageInfo("com.obvovan.ptouch.connectiontool", 0)
            }
        }.getOrNull()

        presenter?.get()?.onCheckInstallBrotherAppResult(info != null)
    }
}
