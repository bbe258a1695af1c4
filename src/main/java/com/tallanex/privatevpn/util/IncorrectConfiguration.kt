/*
 * Flags which Dedicated IP rule a settings combination breaks; defaults mean none.
 */
package com.tallanex.privatevpn.util

data class IncorrectConfiguration(
    val dedicatedIpCannotBeStealth: Boolean = false,
    val dedicatedIpCannotBeVPN: Boolean = false
)
