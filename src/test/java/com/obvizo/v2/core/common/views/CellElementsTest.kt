/*
 * Robolectric tests that build each cell element view on the application context, give it
 * parameters or data, and read back its visibility, layout sizes, drawables, selection state,
 * content descriptions and haptic feedback. Each test creates its own views. Most checks depend on
 * call order: initUI runs before the setters, and a state is set before the view's current
 * drawable or visibility is read. Expected texts come from Languages, so they follow whatever
 * Languages returns when the test runs.
 */
package com.obvizo.v2.core.common.views

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.VectorDrawable
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.getSpToPx
import com.obvizo.v2.core.common.feedback.FeedbackUtils
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.cells.elements.AddressElementView
import com.obvizo.v2.core.common.views.cells.elements.BookmarkElementView
import com.obvizo.v2.core.common.views.cells.elements.DateBulletElementView
import com.obvizo.v2.core.common.views.cells.elements.DistanceElementView
import com.obvizo.v2.core.common.views.cells.elements.DurationElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayerElementView
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElement
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import unnamed.GBSoundPlaylistData

/**
 * The xhdpi qualifier fixes the density, so the dp and sp conversions in the address and play
 * checks give fixed pixel sizes (one dp is two pixels at xhdpi).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class CellElementsTest {

    /**
     * The views use the application context and no activity, so none of them is attached to a
     * window.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** The cell badges hide themselves when they have nothing to show, by each one's own rule */
    @Test
    fun badgesShowOnlyWhatTheyHave() {
        // The distance badge shows only when the flag is true and the text is neither null nor
        // empty. The loop checks both empty forms with the flag on.
        val distance = DistanceElementView(context).apply { initUI(DistanceElementView.DistanceElementUIParameters()) }
        for (text in listOf(null, "")) {
            distance.setDistance(true, text)
            assertEquals(View.GONE, distance.visibility)
        }
        // A false flag hides the badge even when it has a distance.
        distance.setDistance(false, "2 km")
        assertEquals(View.GONE, distance.visibility)
        distance.setDistance(true, "2 km")
        assertEquals(View.VISIBLE, distance.visibility)

        // Only null hides the duration, so an empty string still shows an empty background.
        val duration = DurationElementView(context).apply { initUI(DurationElementView.DurationElementUIParameters()) }
        duration.setDuration(true, "")
        assertEquals(View.VISIBLE, duration.visibility)
        duration.setDuration(true, null)
        assertEquals(View.GONE, duration.visibility)
        // As with the distance, a false flag hides the duration even when it has a value.
        duration.setDuration(false, "3:00")
        assertEquals(View.GONE, duration.visibility)
    }

    @Test
    fun addressIconFollowsTheFontSizeWithinBounds() {
        // The icon is the first child. Its width is read before any initUI, so the no-font case
        // compares against the width the view was built with.
        val address = AddressElementView(context)
        val icon = address.getChildAt(0)
        val width = icon.layoutParams.width
        address.initUI(AddressElementView.AddressElementUIParameters())
        assertEquals(width, icon.layoutParams.width) // no font: the icon keeps its layout width
        // Size 12 gives 18 sp, which stays inside the 16–32 dp range; size 40 gives 46 sp, cut to 32 dp.
        address.initUI(AddressElementView.AddressElementUIParameters().apply { addressFont = font(12) })
        // The expected width goes through the same sp conversion as the view, so the check does
        // not depend on the font scale.
        assertEquals(18.getSpToPx(), icon.layoutParams.width)
        address.initUI(AddressElementView.AddressElementUIParameters().apply { addressFont = font(40) })
        // getPx(32) is the upper bound in pixels. Any font size whose icon would be larger than
        // this bound gets this width.
        assertEquals(getPx(32), icon.layoutParams.width)

        // An empty address hides the element, and any non-empty text shows it again.
        address.setAddressText("")
        assertEquals(View.GONE, address.visibility)
        address.setAddressText("1 Main Street")
        assertEquals(View.VISIBLE, address.visibility)
    }

    /**
     * Builds a font setting from a JSON node that has only a size. Every other font field keeps
     * whatever default GBSettingsFont gives it.
     */
    private fun font(size: Int) = GBSettingsFont(ObjectMapper().readTree("""{"size": $size}"""))

    @Test
    fun dateBulletShowsTheAllDayIconThenTheMentionThenDayAndMonth() {
        // The bullet gets a ROUND shape and a red background so its background is a
        // GradientDrawable whose corner radius can be read.
        val bullet = DateBulletElementView(context)
        bullet.initUI(DateBulletElementView.DateBulletElementUIParameters().apply {
            bulletShape = GBSettingsShape().apply { type = GBUIShape.ShapeType.ROUND }
            bulletBackground = GBSettingsBackground().apply { color = Color.RED }
        })
        assertEquals(Int.MAX_VALUE.toFloat(), (bullet.background as GradientDrawable).cornerRadius) // ROUND: the largest radius
        // The destructuring relies on the child order: index 0 is the day, 1 the month, 2 the
        // mention and 3 the all-day icon.
        val (day, month, mention, allDay) = (0..3).map { bullet.getChildAt(it) }
        // Returns the visibility flags in the same order as the destructured children.
        fun shown() = listOf(day, month, mention, allDay).map { it.visibility == View.VISIBLE }

        // With allDay true, only the all-day icon shows, even though a mention and a date are
        // given.
        bullet.setDateText("12", "MAY", "Now", true)
        assertEquals(listOf(false, false, false, true), shown())
        // With allDay false, a non-null mention takes priority over the day and month.
        bullet.setDateText("12", "MAY", "Now", false)
        assertEquals(listOf(false, false, true, false), shown())
        // A null mention leaves the day and month to show.
        bullet.setDateText("12", "MAY", null, false)
        assertEquals(listOf(true, true, false, false), shown())
        assertEquals(View.VISIBLE, bullet.visibility)
        // Day and month need both values; when nothing qualifies, the whole view hides.
        bullet.setDateText("12", null, "", false)
        assertEquals(View.GONE, bullet.visibility)
    }

    @Test
    fun bookmarkShowsTheAddIconWhilePressedEvenWhenSelected() {
        val bookmark = BookmarkElementView(context)
        // Distinct colours are passed for the normal and selected states.
        bookmark.initUI(BookmarkElementView.BookmarkElementUIParameters().apply { actionColor = Color.BLUE; selectedActionColor = Color.RED })
        val states = bookmark.drawable as StateListDrawable
        // Index 0 is taken as the add icon and index 1 as the remove icon. The assertions below
        // rely on that order in the StateListDrawable.
        val add = states.getStateDrawable(0)
        val remove = states.getStateDrawable(1)

        bookmark.setIsBookmark(true)
        assertSame(remove, states.current)
        // Pressing switches the current drawable to the add icon even while the view is a
        // bookmark.
        bookmark.isPressed = true
        assertSame(add, states.current)
        // The pressed state is cleared first, so the last assertion checks the unbookmarked state
        // on its own.
        bookmark.isPressed = false
        bookmark.setIsBookmark(false)
        assertSame(add, states.current)
    }

    @Test
    fun playIconTakesItsSpecsUnlessPaddingIsGiven() {
        // The view gets layout params before initUI, because the size checks read width and height
        // from these params.
        val play = PlayElementView(context).apply { layoutParams = ViewGroup.LayoutParams(0, 0) }
        play.initUI(PlayElementView.PlayElementUIParameters())
        // DEFAULT leaves 56 - 2×13 = 30 for the glyph (in px of the density its specs were first read at).
        assertEquals(PlayElementView.PlayIconSpecs.DEFAULT.iconSize, play.layoutParams.width)
        // With no padding given, the spec's padding applies. Only the top side is checked here.
        assertEquals(PlayElementView.PlayIconSpecs.DEFAULT.iconPadding, play.paddingTop)
        // Without a "play" icon in the settings, the bundled drawable shows, tinted.
        assertTrue(play.drawable is VectorDrawable)

        // A padding of left 1, top 2, right 3 and bottom 4, built from JSON with false as the
        // second argument.
        val padding = GBSettingsPadding(ObjectMapper().readTree("""{"left": 1, "top": 2, "right": 3, "bottom": 4}"""), false)
        // The given padding replaces the SMALL spec's padding, but the size still comes from
        // SMALL, as the height check shows.
        play.initUI(PlayElementView.PlayElementUIParameters().apply { playIconSpecs = PlayElementView.PlayIconSpecs.SMALL; playIconPadding = padding })
        assertEquals(PlayElementView.PlayIconSpecs.SMALL.iconSize, play.layoutParams.height)
        assertEquals(listOf(1, 2, 3, 4), listOf(play.paddingLeft, play.paddingTop, play.paddingRight, play.paddingBottom))
    }

    /** The player control follows the player's status; a disabled control is dimmed and drops its taps */
    @Test
    fun playerControlFollowsTheStatus() {
        val player = PlayerElementView(context)
        // The control icon is the player's first child.
        val icon = player.getChildAt(0)
        // PLAYING makes the icon selected and enabled and gives it the pause description.
        player.updateSoundControlIcon(PlayerStatus.PLAYING)
        assertTrue(icon.isSelected && icon.isEnabled && player.isSelected)
        assertEquals(Languages.getAccessibilitySoundPauseButton(), icon.contentDescription)
        // LOADING keeps the icon selected and the pause description, but disables both the icon
        // and the player.
        player.updateSoundControlIcon(PlayerStatus.LOADING)
        assertTrue(icon.isSelected && !icon.isEnabled && !player.isEnabled)
        assertEquals(Languages.getAccessibilitySoundPauseButton(), icon.contentDescription)
        // STOPPED clears the selection, re-enables the icon and switches to the play description.
        player.updateSoundControlIcon(PlayerStatus.STOPPED)
        assertTrue(!icon.isSelected && icon.isEnabled)
        assertEquals(Languages.getAccessibilitySoundPlayButton(), icon.contentDescription)

        // Turning the control off dims the whole player to alpha 0.6.
        player.controlEnabled = false
        assertEquals(0.6f, player.alpha)
        // The smallest sound item: fromJson returns a GBItem, which the "sound" type makes
        // castable to GBSound.
        val sound = GBItem.fromJson(ObjectMapper().readTree("""{"id":"s1","type":"sound"}"""), null) as GBSound
        // The listener is attached after the control has been disabled, so the click below reaches
        // a disabled control.
        player.applyDefaultPlayClickListener(GBSoundPlaylistData(sound, emptyList(), "sounds", "sounds"))
        player.performClick()
        // A tap that plays gives the CONTROLPLAYER feedback first; this one gave none.
        assertEquals(-1, shadowOf(player).lastHapticFeedbackPerformed())
    }

    /** The action menu shows the actions the section's toolbar enables, as the caller allows them */
    @Test
    fun actionMenuShowsTheSectionsActions() {
        val menu = ActionMenuElement(context)
        // The "articles" section enables comment, share and bookmark, so all three items show.
        menu.initUI("articles", GBSettingsShape(), Color.WHITE, Color.BLACK, Color.RED, false)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(menu.mCommentItemView, menu.mShareItemView, menu.mBookmarkItemView).map { it.visibility })

        // A positive count is appended in parentheses, and 0 leaves the plain title.
        menu.setCommentsNumber(3)
        assertEquals(Languages.getCondensedToolbarComment() + " (3)", menu.mCommentItemView.mItemTitle.text.toString())
        menu.setCommentsNumber(0)
        assertEquals(Languages.getCondensedToolbarComment(), menu.mCommentItemView.mItemTitle.text.toString())
        // Disabling comments hides the comment item, which had been visible.
        menu.setCommentsEnabled(false)
        assertEquals(View.GONE, menu.mCommentItemView.visibility)

        // A selected bookmark switches both the title and the accessibility description to their
        // removal forms.
        menu.setIsBookmarkSelected(true)
        assertEquals(Languages.getCondensedToolbarDeleteBookmark(), menu.mBookmarkItemView.mItemTitle.text.toString())
        assertEquals(Languages.getAccessibilityToolbarRemoveFavesButton(), menu.mBookmarkItemView.contentDescription)

        // Share stays off when the caller forces it off; a section whose toolbar enables nothing shows no action.
        val other = ActionMenuElement(context)
        other.initUI("articles", GBSettingsShape(), Color.WHITE, Color.BLACK, Color.RED, false, forceDisableShare = true)
        assertEquals(View.GONE, other.mShareItemView.visibility)
        // "videos" goes through the params constructor. Because its toolbar enables no comment
        // action, even an explicit setCommentsEnabled(true) leaves the item hidden.
        val none = ActionMenuElement(context).apply { initUI(ActionMenuElement.ActionMenuElementUIParams("videos")) }
        none.setCommentsEnabled(true)
        assertEquals(View.GONE, none.mCommentItemView.visibility)
    }

    /** The visual card's slideshow feedback: a swipe that crosses the middle of a page, either way, not a fraction that wraps to the next page */
    @Test
    fun slideFeedbackFiresAtHalfPage() {
        // The two arguments are page fractions. A change from 0.4 to 0.6 or back crosses 0.5, so
        // both give true.
        assertTrue(FeedbackUtils.getSlideThresholdResult(0.4f, 0.6f))
        assertTrue(FeedbackUtils.getSlideThresholdResult(0.6f, 0.4f))
        // A change from 0.6 to 0.7 stays on one side of the middle. A change from 0.9 to 0, a
        // fraction wrapping to the next page, also gives false.
        assertFalse(FeedbackUtils.getSlideThresholdResult(0.6f, 0.7f))
        assertFalse(FeedbackUtils.getSlideThresholdResult(0.9f, 0f))
    }

    /** The text field: a warning is felt only when the field enters the error state, never during a forced validation */
    @Test
    fun textFieldWarnsOnlyWhenEnteringTheErrorState() {
        val field = GBTextFieldV2(context)
        // The field is given a parent before any validation runs.
        FrameLayout(context).addView(field)
        // Forcing validation on the empty field fails, returns false and leaves the field in
        // error.
        assertFalse(field.forceInputValidation())
        assertTrue(field.isError())
        // Setting error while it is already set gives no feedback. -1 means no feedback was
        // recorded, so the forced validation gave none either.
        field.setError(true)
        assertEquals(-1, shadowOf(field).lastHapticFeedbackPerformed())

        // Clearing the error first makes the next setError(true) an entry into the error state,
        // which gives a LONG_PRESS haptic.
        field.setError(false)
        field.setError(true)
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(field).lastHapticFeedbackPerformed())
    }
}
