package com.obvizo.v2.core.common.views.dragview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root layout of a screen that the user may drag down to close */
class VerticalDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
