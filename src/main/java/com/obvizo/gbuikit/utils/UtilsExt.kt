package com.obvizo.gbuikit.utils

//LOGIC EXTENSIONS


/**
 * Checks if all the given elements are null
 * Warning : elements are passed as Any in order to support different types (hence nullable Any)
 */
fun areAllNull(vararg elements: Any?) = elements.none {it != null }
