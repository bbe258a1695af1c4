/*
 * Retrofit interface with the same account and server endpoints as ApiService, sending the login
 * string verbatim as the Authorization header.
 */
package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server
import retrofit2.http.GET
import retrofit2.http.Header

interface ApiBackupService {

    @GET("account")
    suspend fun getAccount(@Header("Authorization") login: String): Account

    @GET("servers")
    suspend fun getServers(@Header("Authorization") login: String): List<Server>

}
