package com.obvizo.v2.core.html.utils

/**
 * What a plugin page may do through its "GBPost" interface: it may always read the parameters it was opened with;
 * it may open links only with [allMethodsAccess].
 */
class PluginParams {
    var allMethodsAccess = false
}
