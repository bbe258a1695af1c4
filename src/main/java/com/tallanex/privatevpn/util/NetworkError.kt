/*
 * Holds an error title string resource plus an optional server message and HTTP status.
 */
package com.tallanex.privatevpn.util

import androidx.annotation.StringRes

data class NetworkError(
    @StringRes val titleResId: Int,
    val message: String? = null,
    val status: Int? = null,
)
