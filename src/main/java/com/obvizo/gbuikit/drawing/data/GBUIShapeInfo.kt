/*
 * Flags for which corners take the shape; every corner defaults to true.
 */
package com.obvizo.gbuikit.drawing.data

data class GBUIShapeInfo(
  val shapeOnTopLeft: Boolean = true,
  val shapeOnTopRight: Boolean = true,
  val shapeOnBottomLeft: Boolean = true,
  val shapeOnBottomRight: Boolean = true
) {
  companion object
}
