package com.obvizo.v2.core.data.models

/** One of the settings' icons, by name, tinted with a colour */
data class GBIcon(val name: String, val color: Int)
