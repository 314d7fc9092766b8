package com.obvizo.gbuikit.utils

import android.content.res.Resources
import android.util.TypedValue

import kotlin.math.roundToInt

//LOGIC EXTENSIONS


/**
 * Checks if all the given elements are null
 * Warning : elements are passed as Any in order to support different types (hence nullable Any)
 */
fun areAllNull(vararg elements: Any?) = elements.none {it != null }

//CONVERSIONS (density of the screen)

/** A dp size in pixels */
val Int.dpToPx: Int
    @JvmName("dpToPxProperty")
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

fun Int.getDpToPx(): Int = dpToPx

@JvmName("dpToPxOf")
fun getDpToPx(dp: Int): Int = dp.dpToPx

/** An sp size in pixels */
fun Int.getSpToPx(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics).roundToInt()
