package com.obvizo.v2.core.users.data

/** The signed-in user. No sign-in service is part of the app, so nobody is signed in and the fields stay empty. */
class GBAppUser private constructor() {
    val displayName = ""
    val email = ""

    companion object {
        private val sInstance = GBAppUser()

        @JvmStatic
        fun instance() = sInstance
    }
}
