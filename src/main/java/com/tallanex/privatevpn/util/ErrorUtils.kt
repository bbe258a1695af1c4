/*
 * Maps exceptions to a NetworkError with a title string resource, or to null on cancellation; HTTP
 * failures also keep their status and non-blank message.
 */
package com.tallanex.privatevpn.util

import com.tallanex.privatevpn.R
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

fun Exception.getNetworkError(generalError: Int? = null): NetworkError? = when (this) {
    is UnknownHostException -> NetworkError(generalError ?: R.string.network_error)
    is HttpException -> networkError(generalError)
    is CancellationException -> null
    else -> NetworkError(generalError ?: R.string.general_error_title)
}

fun HttpException.networkError(generalError: Int? = null): NetworkError {
    val message = message()
    val statusCode = code()
    return NetworkError(
        titleResId = when (statusCode) {
            // Status 429 overrides generalError; any other status, such as 500, falls back to
            // generalError, then to the generic title.
            429 -> R.string.error_too_many_requests
            else -> null
        } ?: generalError ?: R.string.general_error_title,
        message = if (message.isNullOrBlank()) null else message,
        status = statusCode
    )
}
