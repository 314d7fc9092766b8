package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Stand-in for the Firebase Analytics SDK, which no registry serves here: the events are written to the device log
 * (tag "FirebaseAnalytics") instead of being sent. Only the members the app calls.
 */
class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "$name ${params?.keySet()?.sorted()?.associateWith { params.get(it) } ?: emptyMap<String, Any?>()}")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val sInstance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = sInstance
    }
}
