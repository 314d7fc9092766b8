package com.obvizo.v2.core.common.viewmodels

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shared by an activity's screens: the browsing mode's elements (the root's tabs) chosen again while their section
 * is shown, so that the section's screen goes back to its top or reloads.
 */
class BrowsingModeViewModel : ViewModel() {

    /** A browsing mode's element: the link it opens */
    class Element(val linkNavigation: LinkNavigation)

    /** A link to a section of the app */
    class LinkNavigation(val sectionid: String)

    val elementSelectedSharedFlow = MutableSharedFlow<Element>(extraBufferCapacity = 1)
}
