/*
 * Gson model of one server entry, mapped by the JSON keys in its annotations. latency has no
 * annotation, so Gson reads it from the key "latency". It is a var, so it can be changed after
 * parsing.
 */
package com.tallanex.privatevpn.model

import com.google.gson.annotations.SerializedName

data class Server(

        @SerializedName("ip")
        val ip: String,

        @SerializedName("hostname")
        val hostname: String,

        @SerializedName("port")
        val port: Int,

        @SerializedName("name")
        val name: String,

        @SerializedName("ss")
        val ss: String,

        @SerializedName("country")
        val country: String,

        @SerializedName("services")
        val services: List<String>,

        @SerializedName("ServicePort")
        val servicePort: Int,

        var latency: Int,

        @SerializedName("flag_url")
        val flagUrl: String?,

        @SerializedName("Service_Dedicated_IP/Torrent")
        val isServiceHasDedicatedIP: String

)
