/*
 * One license: a display title, its main asset path, and optional extra asset paths shown after
 * it.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license

data class LicenseEntity(var title: String, var licenseFilePath: String, var extraPath: ArrayList<String>?)
