/*
 * Lets a component hand its CommonNavbar to callers that need it.
 */
package com.obvizo.v2.core.common.navbar

import com.obvizo.v2.core.common.navbar.views.CommonNavbar

interface NavbarHost {
    fun getNavbar() : CommonNavbar
}
