/*
 * Static helpers that report whether the app holds the contacts permission or the fine-location
 * permission, and whether any location provider is switched on. Both permission checks go through
 * the same private call to ContextCompat.
 */
package com.obvovan.pns.labeleditorview.qrcode.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

class QRCodeUtils {
    companion object {
        const val contactsPermission = Manifest.permission.READ_CONTACTS
        const val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
        const val tag = "MultiItemSelectDialog"

        fun hasContactsPermission(context: Context): Boolean {
            return checkPermission(context, contactsPermission)
        }

        fun checkLocationPermission(context: Context): Boolean {
            return checkPermission(context, locationPermission)
        }

        private fun checkPermission(
            context: Context,
            permission: String
        ): Boolean {
            val permissionCheck = ContextCompat.checkSelfPermission(context, permission)
            // Only PERMISSION_GRANTED gives true; a denied result gives false.
            return permissionCheck == PackageManager.PERMISSION_GRANTED
        }

        fun isLocationEnable(context: Context): Boolean {
            // The non-null cast throws if the system returns no LocationManager.
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // This is true if either the network provider or the GPS provider is on; it is false
            // only when both are off.
            return (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER))
        }
    }
}
