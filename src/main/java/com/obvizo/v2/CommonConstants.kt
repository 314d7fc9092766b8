package com.obvizo.v2

object CommonConstants {
    /** Shared preferences file (after the sandbox prefix) that holds GB_START_COUNT */
    const val APP_START_SHARED_PREFERENCES = "GB_APP_START"
}
