/*
 * Posts a Boolean test flag into a private LiveEvent, callable from any thread.
 */
package com.tallanex.privatevpn.util

import com.hadilq.liveevent.LiveEvent

class LiveUpdates {
    private val testUpdates = LiveEvent<Boolean>()
    fun onTestUpdated(test: Boolean) {
        testUpdates.postValue(test)
    }
}
