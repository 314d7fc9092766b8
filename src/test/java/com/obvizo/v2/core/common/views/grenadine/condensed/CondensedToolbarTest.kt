/*
 * A test that places the condensed toolbar container at the top or bottom end of an activity,
 * clicks it, and checks where the popup action menu lands relative to the overflow icon. It also
 * checks that the menu carries the item's comment count, and that choosing share closes the menu
 * and starts a chooser. toolbar() calls initUI before refreshToolbar, then idles the main looper
 * so any work the container posted has run. The popup is read back as the application shadow's
 * latest popup window.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElement
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElementItem
import com.obvizo.v2.core.common.views.grenadine.condensed.common.CondensedCommonClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The condensed row's toolbar, hidden, or an overflow icon that opens the action menu by the icon */
@RunWith(RobolectricTestRunner::class)
class CondensedToolbarTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Comments are enabled with 3 comments, so the menu's comment title ends in " (3)".
     */
    private val item = GBItem.fromJson(ObjectMapper().readTree("""{"id":"a1","type":"article","title":"T","commentsEnabled":true,"nbComments":3}"""), null)

    /**
     * Each call replaces the activity's content with a new frame holding a wrap-content toolbar at
     * the given gravity.
     */
    private fun toolbar(sectionId: String, gravity: Int) = CondensedCommonClassicGrenadineToolbarContainer(activity).apply {
        activity.setContentView(FrameLayout(activity).also {
            it.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        })
        initUI(sectionId, GBSettingsShape(null), Color.WHITE, Color.BLACK, Color.RED, false, Color.BLUE)
        refreshToolbar(sectionId, item)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs 200 ms of main-looper time so delayed posts, such as the popup showing or closing, have
     * run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    @Test
    fun overflowMenuOpensBelowTheIconOrAboveItWhenRoomIsShort() {
        // "videos" enables no toolbar action; "articles" enables comment, share and favourite (font size is not counted).
        assertEquals(View.GONE, toolbar("videos", Gravity.TOP).visibility)

        // The false pass puts the toolbar at the top end, and the true pass at the bottom end,
        // where the room below is short.
        for (bottom in listOf(false, true)) {
            val toolbar = toolbar("articles", if (bottom) Gravity.BOTTOM or Gravity.END else Gravity.TOP or Gravity.END)
            assertEquals(View.VISIBLE, toolbar.visibility)
            toolbar.performClick()
            settle()
            // Clicking the toolbar opens the menu as the latest popup window.
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as ActionMenuElement
            val icon = toolbar.findViewById<ActionMenuElementItem>(R.id.cell_toolbar_item).mItemIcon
            // The icon's position in the window, which the popup offsets are compared against.
            val at = IntArray(2).also { icon.getLocationInWindow(it) }
            val popup = menu.contentView.rootView.layoutParams as WindowManager.LayoutParams
            // Right edges lined up; the popup's top at the icon's top, or its bottom at the icon's bottom.
            assertEquals(at[0] + icon.width - menu.mBackgroundView.measuredWidth, popup.x)
            assertEquals(if (bottom) at[1] + icon.height - menu.mBackgroundView.measuredHeight else at[1], popup.y)
            assertTrue("the item's comment count", menu.mCommentItemView.mItemTitle.text.endsWith(" (3)"))
        }

        // A menu item closes the menu before it opens its screen.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as ActionMenuElement
        menu.mShareItemView.performClick()
        settle()
        assertFalse(menu.isShowing)
        // Share starts an activity whose intent action is ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }
}
