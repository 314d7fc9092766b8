package com.obvizo.v2.core.data.models

/** Paddings in px, none by default */
data class GBPadding(val paddingLeft: Int = 0, val paddingTop: Int = 0, val paddingRight: Int = 0, val paddingBottom: Int = 0)
