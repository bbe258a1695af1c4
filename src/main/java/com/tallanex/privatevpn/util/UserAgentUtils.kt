/*
 * Builds User-Agent strings: a fixed one for image downloads and, for API calls, a prefix with a
 * version-derived number plus 16 random letters and digits.
 */
package com.tallanex.privatevpn.util

import java.util.Random

private const val ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"

private fun getRandomString(sizeOfRandomString: Int): String {
    val random = Random()
    val sb = StringBuilder(sizeOfRandomString)
    for (i in 0 until sizeOfRandomString) {
        sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])
    }
    return sb.toString()
}

/**
 * "4.1.10" becomes "4110", then "4110202".
 */
private fun userAgentVersionNumber() = "4.1.10"
    .replace(".", "") + "202"

fun getUserAgent(): String {
    return "Android/API/${userAgentVersionNumber()}${getRandomString(16)}"
}

fun getUserAgentImages(): String {
    return "Android/API/download"
}
