package com.obvizo.gbuikit

import android.content.Context

/**
 * Holds the application context the UI kit draws with. The app hands it in at start.
 */
object GBUIKit {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun getAppContext(): Context = context

    // Kotlin callers read it as a property too
    @get:JvmName("appContextProperty")
    val appContext: Context
        get() = context
}
