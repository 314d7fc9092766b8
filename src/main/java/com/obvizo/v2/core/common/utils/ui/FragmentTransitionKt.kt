package com.obvizo.v2.core.common.utils.ui

fun Int.toFragmentTransition(): FragmentTransition {
    // Throws NoSuchElementException for an id no entry has, e.g. 0 or 8.
    return FragmentTransition.entries.first { it.animationId == this }
}
