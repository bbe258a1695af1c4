/*
 * Koin module that registers three singletons. IpApiService is a Retrofit client at ipApiBaseUrl
 * with Gson conversion and the RxJava2 call adapter. ApiService targets the v3/mac path on
 * apiServer with Gson only, so it uses Retrofit's built-in return types. ApiSwitcherService is
 * built from a dependency resolved from this graph.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.api.ApiService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.IpApiService

import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val networkModule = module {
    single<IpApiService> {
        Retrofit.Builder().baseUrl(AppConstant.ipApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(IpApiService::class.java)
    }
    single {
        // The trailing slash is needed because Retrofit rejects a base URL without one; relative
        // endpoint paths then resolve under v3/mac/.
        val api = String.format("https://%s/v3/mac/", AppConstant.apiServer)
        Retrofit.Builder().baseUrl(api)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java)
    }
    // get() resolves the constructor argument by type from the Koin graph, created once and shared
    // because it is registered as single.
    single<ApiSwitcherService> { ApiSwitcherService(get()) }
}
