package com.obvizo.v2.core.common.utils

import android.util.Log

/**
 * The app's log, over Android's.
 */
object GBLog {
    @JvmStatic
    fun d(tag: String, msg: String) { Log.d(tag, msg) }

    @JvmStatic
    fun i(tag: String, msg: String) { Log.i(tag, msg) }

    @JvmStatic
    fun v(tag: String, msg: String) { Log.v(tag, msg) }

    @JvmStatic
    fun w(tag: String, msg: String) { Log.w(tag, msg) }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, error: Throwable? = null) { Log.e(tag, msg, error) }
}

/** The log tag of this object: its class name, cut as getTAG() does */
val Any.TAG: String
    get() = getTAG()
