/*
 * Gson fills ip from the JSON key of the same name.
 */
package com.tallanex.privatevpn.model

import com.google.gson.annotations.SerializedName

data class Address(
        @SerializedName("ip")
        val ip: String
)
