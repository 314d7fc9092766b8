package com.obvizo.v2.core.widgets.story

import android.view.ViewGroup

/**
 * A story card that tells the banner which of its views hold its own clickable content: a tap on a clickable view
 * in there is left to that view instead of moving the story.
 */
interface IContainerProvider {
    val contentContainer: ViewGroup
}
