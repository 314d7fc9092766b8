/*
 * Flags choosing which of four sides get a border, default all.
 */
package com.obvizo.gbuikit.drawing.data

data class GBUIBorderInfo(
  val drawLeft: Boolean = true,
  val drawTop: Boolean = true,
  val drawRight: Boolean = true,
  val drawBottom: Boolean = true
)
