package com.obvizo.v2.core.data.models

/** Window insets in px; equal when every side is */
data class GBInsets(val left: Int, val top: Int, val right: Int, val bottom: Int)
