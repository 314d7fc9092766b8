package com.obvizo.v2.core.widgets.story

import android.view.ViewGroup

/** A story card whose content container takes the taps meant for the card's own buttons */
interface IContainerProvider {
    val contentContainer: ViewGroup?
}
