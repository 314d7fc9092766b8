package com.obvizo.v2.core.common.utils.ui

import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout

/*
    Generic interface to implement in all activities to make close-related members available.
 */

interface ActivityPredictiveBackCompatible {
    /**
     * Navigation info the activity uses when playing its close animation.
     */
    val closeAnimation: NavigationAnimationUtils.ActivityNavigationInfo
    val dragLayout: VerticalDragLayout
}
