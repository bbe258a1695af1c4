// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (not served here); own code
// written from the callers. Sends nothing: it only keeps the user id.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    @Volatile
    private var id: String? = null

    /**
     * The library's FirebaseCrashlytics has no such getter.
     */
    val userId: String?
        get() = id

    fun setUserId(identifier: String) {
        id = identifier
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
