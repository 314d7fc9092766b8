package com.obvizo.v2.core.users.data

/** The user's session. No sign-in service is part of the app, so no user is ever logged in. */
class GBApiUserManager private constructor() {
    val isLoggedIn = false

    companion object {
        private val sInstance = GBApiUserManager()

        @JvmStatic
        fun instance() = sInstance
    }
}
