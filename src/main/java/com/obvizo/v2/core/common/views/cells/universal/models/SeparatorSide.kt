package com.obvizo.v2.core.common.views.cells.universal.models

/** The side of its view that a separator is drawn along */
enum class SeparatorSide { LEFT, TOP, RIGHT, BOTTOM }
