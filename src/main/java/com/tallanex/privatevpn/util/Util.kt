/*
 * Stateless helpers that Java calls as static methods: country names from ISO codes, the
 * installing store, a connectivity check and dp-to-pixel conversion.
 */
package com.tallanex.privatevpn.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import java.util.Locale

object Util {

    /**
     * The country's name in the default locale, e.g. "SE" gives "Sweden".
     */
    @JvmStatic
    fun getCountryName(countryCode: String?): String? =
        countryCode?.let { Locale("", it).displayCountry }

    /**
     * Installs from the Amazon Appstore count as AMAZON, everything else as GOOGLE.
     */
    @JvmStatic
    fun getStoreType(context: Context): StoreType =
        if (context.packageManager.getInstallerPackageName(context.packageName) == "com.amazon.venezia") {
            StoreType.AMAZON
        } else {
            StoreType.GOOGLE
        }

    @JvmStatic
    fun hasInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, and the == true comparison turns that into
        // false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
