package com.obvizo.v2.core.common.views.shadow.v2.data

/**
 * The rectangle a group background is drawn in, in its list's coordinates.
 */
class BackgroundBounds(var startX: Int = 0, var startY: Int = 0, var endX: Int = 0, var endY: Int = 0)
