// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (not served here); own code written
// from the callers. Sends nothing: it only keeps the consent given.
package com.google.firebase.analytics

import java.util.EnumMap

class FirebaseAnalytics internal constructor() {
    enum class ConsentType { ANALYTICS_STORAGE }

    enum class ConsentStatus { GRANTED }

    private val given = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)

    /**
     * Readable here, unlike the real FirebaseAnalytics, which offers no getter for consent.
     */
    val consent: Map<ConsentType, ConsentStatus>
        get() = given

    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        given.putAll(consentSettings)
    }
}
