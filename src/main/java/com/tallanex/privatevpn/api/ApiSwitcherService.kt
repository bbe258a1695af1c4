/*
 * Thin suspend wrapper that forwards each account and server request, with its login string,
 * unchanged to the injected ApiService.
 */
package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server

class ApiSwitcherService(
    private val apiService: ApiService
) {

    suspend fun getAccount(login: String): Account = apiService.getAccount(login)


    suspend fun getServers(login: String): List<Server> = apiService.getServers(login)

}
