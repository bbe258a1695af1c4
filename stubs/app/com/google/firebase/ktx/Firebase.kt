// Stand-in for com.google.firebase.ktx.Firebase (not served here); own code: the receiver of the
// `analytics` extension.
package com.google.firebase.ktx

object Firebase
