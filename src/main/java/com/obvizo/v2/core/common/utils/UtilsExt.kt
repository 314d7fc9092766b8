/*
 * Extension helpers for log tags, activity and fragment transitions, and default UI styles.
 * Activity open transitions go through intent extras, and fragment transitions go through fragment
 * arguments. The save helpers must run on the outgoing Intent or Fragment before the register
 * helpers read back the same keys. Null settings objects map to a fixed shape or shadow.
 */
package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment

import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.common.utils.ui.FragmentTransition
import com.obvizo.v2.core.common.utils.ui.toFragmentTransition
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

fun Any.getTAG(): String {
    val classSimpleName = this::class.java.simpleName
    // Names longer than 23 characters are cut to their first 23, so a 30-character class name
    // keeps 23.
    return if (classSimpleName.length <= 23)
        classSimpleName
    else
        classSimpleName.substring(0, 23)
}

fun Activity.setCloseAnim(@AnimRes resEnterAnim: Int, @AnimRes resExitAnim: Int) {
    overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, resEnterAnim, resExitAnim)
}

fun Activity.setOpenAnim(@AnimRes resOpenEnterAnim: Int, @AnimRes resOpenExitAnim: Int) {
    // -1 marks a missing resource; if either value is -1, nothing is overridden.
    if (resOpenEnterAnim == -1 || resOpenExitAnim == -1) return
    overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, resOpenEnterAnim, resOpenExitAnim)
}

/**
 * Register the open transition saved in the intent extras (API 34+)
 */
fun Activity.registerOpenAnimationsFromExtras() {
    // Below API 34 nothing is registered here; overridePendingTransitionLegacy handles those
    // versions.
    if (!Utils.has_API34()) return
    intent.extras?.let {
        // The keys must match saveOpenAnimExtras; absent keys default to -1, so setOpenAnim skips
        // them.
        val resOpenEnterAnim = it.getInt("ACTIVITY_TRANSITION_OPEN_ENTER_KEY",-1)
        val resOpenExitAnim = it.getInt("ACTIVITY_TRANSITION_OPEN_EXIT_KEY",-1)
        setOpenAnim(resOpenEnterAnim,resOpenExitAnim)
    }
}

/**
 * Save the open transition in extras
 */
fun Intent.saveOpenAnimExtras(@AnimRes resOpenEnterAnim: Int, @AnimRes resOpenExitAnim: Int) {
    putExtra("ACTIVITY_TRANSITION_OPEN_ENTER_KEY",resOpenEnterAnim)
    putExtra("ACTIVITY_TRANSITION_OPEN_EXIT_KEY",resOpenExitAnim)
}

/**
 * Override the pending transition below API 34
 */
fun Activity?.overridePendingTransitionLegacy(@AnimRes resEnterAnim: Int, @AnimRes resExitAnim: Int) {
    if (Utils.has_API34()) return
    if (this == null) return
    overridePendingTransition(resEnterAnim, resExitAnim)
}

/**
 * Save the transition enter and exit in fragment arguments
 */
fun Fragment.setTransitionInExtras(enterAnimation:FragmentTransition, exitAnimation:FragmentTransition): Fragment {
    // Reuses any existing arguments so their other entries survive, and creates and attaches a
    // Bundle only when none is set.
    val args = arguments ?: Bundle().also { arguments = it }
    args.apply {
        putInt("FRAGMENT_TRANSITION_ENTER_KEY", enterAnimation.toInt())
        putInt("FRAGMENT_TRANSITION_EXIT_KEY", exitAnimation.toInt())
    }
    return this
}

fun Fragment?.registerTransitionFromExtras() {
    // Bundle.getInt returns 0 for a missing key, so 0 means no stored transition and the current
    // one is kept.
    this?.arguments
        ?.getInt("FRAGMENT_TRANSITION_ENTER_KEY")
        ?.takeIf { it != 0 }
        ?.let { enterValue -> enterTransition = toFragmentTransition(enterValue).toTransition() }
    this?.arguments
        ?.getInt("FRAGMENT_TRANSITION_EXIT_KEY")
        ?.takeIf { it != 0 }
        ?.let { exitValue -> exitTransition = toFragmentTransition(exitValue).toTransition() }
}

fun GBSettingsShape?.toGBUIShapeOrDefault() : GBUIShape {
    // A null receiver or a null conversion falls back to a SHARP shape.
    return this?.toGBUIShape() ?: GBUIShape(GBUIShape.ShapeType.SHARP)
}

fun GBSettingsShadow?.toGBUIShadowOrDefault() : GBUIShadow {
    // The fallback passes false with LEVEL1 and EXTERNAL.
    return this?.toGBUIShadow() ?: GBUIShadow(false, GBUIShadow.ShadowLevels.LEVEL1, GBUIShadow.ShadowPosition.EXTERNAL)
}

/**
 * true maps to 1 and false maps to 0.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0
