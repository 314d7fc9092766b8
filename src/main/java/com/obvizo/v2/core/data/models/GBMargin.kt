package com.obvizo.v2.core.data.models

/** Margins in px */
data class GBMargin(val marginLeft: Int, val marginTop: Int, val marginRight: Int, val marginBottom: Int)
