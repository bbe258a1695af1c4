// Stand-in for com.google.firebase.analytics.ktx (not served here); own code: the one
// FirebaseAnalytics instance, reached as Firebase.analytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/**
 * Made without a Context; the library's getter calls FirebaseAnalytics.getInstance with the app's
 * context.
 */
private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = instance
