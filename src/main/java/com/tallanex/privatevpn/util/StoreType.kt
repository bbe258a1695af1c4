/*
 * The two stores an install can come from, as chosen by Util.getStoreType.
 */
package com.tallanex.privatevpn.util

enum class StoreType {
    GOOGLE,
    AMAZON
}
