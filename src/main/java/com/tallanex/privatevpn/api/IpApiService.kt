/*
 * Fetches an Address as JSON, exposed as an RxJava Observable rather than a suspend call.
 */
package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Address
import io.reactivex.Observable
import retrofit2.http.GET

interface IpApiService {

    @GET("?format=json")
    fun getAddress(): Observable<Address>

}
