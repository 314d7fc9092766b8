package com.obvizo.v2.core.meta.immersive_card

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.widgets.story.IContainerProvider

/**
 * An immersive card of a story banner. A tap on its texts (from the top infos to the bottom infos) goes to
 * [clickOverlayView], which opens the item; a tap anywhere else is left to the banner, which moves the story.
 */
class ImmersiveCardStoryCell(context: Context) : ImmersiveCardMetaCell(context), IContainerProvider {

    val clickOverlayView = View(context).apply { id = generateViewId() }

    override val contentContainer: GBConstraintLayout
        get() = cellContent

    init {
        cellContent.addView(clickOverlayView, ConstraintLayout.LayoutParams(0, 0).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = mInfoTop.id
            bottomToBottom = mInfoBottom.id
        })
    }
}
