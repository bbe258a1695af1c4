/*
 * Retrofit interface whose suspend calls fetch the account and the server list, each passing the
 * login string as the Authorization header.
 */
package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server
import retrofit2.http.GET
import retrofit2.http.Header

interface ApiService {

    @GET("account")
    suspend fun getAccount(@Header("Authorization") login: String): Account

    @GET("servers")
    suspend fun getServers(@Header("Authorization") login: String): List<Server>

}
