/*
 * Feeds system bar insets through GBApplication.onWindowInsets and checks the status and
 * navigation bar backgrounds, the navbar heights, and that equal insets are not published twice.
 * It also covers a navbar button, the navbar kind of each section, the forward opening of an
 * activity, tag shortening, the default shape and shadow, and fragment transitions kept in extras.
 * The insets are held by the application, not by one activity, so the tests that set them put them
 * back to zero at the end. Section settings come from the app's settings: "articles" and "videos"
 * have navbar settings, while "none" has none.
 */
package com.obvizo.v2.core.common

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.navbar.views.GBStatusBarBackground
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.common.utils.registerTransitionFromExtras
import com.obvizo.v2.core.common.utils.setTransitionInExtras
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.FragmentTransition
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.toFragmentTransition
import com.obvizo.v2.core.common.views.GBNavigationBarBackground
import com.obvizo.v2.core.data.models.GBInsets
import com.obvizo.v2.core.data.models.GBWindowInsets
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.RootActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.descendants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Insets, navbar and status/navigation bar backgrounds, tags and transitions */
@RunWith(RobolectricTestRunner::class)
class InsetsNavbarTransitionsTest {

    /**
     * Opens RootActivity on the given section through its section extra and runs it through setup.
     */
    private fun root(section: String = "articles") = Robolectric.buildActivity(RootActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RootActivity::class.java).putExtra(RootActivity.EXTRA_SECTION_ID, section)).setup().get()

    /**
     * The first view of type T in a depth-first walk that starts at this view, the view itself
     * included.
     */
    private inline fun <reified T : View> View.find(): T? = descendants().filterIsInstance<T>().firstOrNull()

    /**
     * System bar insets with only a top and a bottom, in pixels.
     */
    private fun insets(top: Int, bottom: Int) = WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, top, 0, bottom)).build()

    @Test
    fun theWindowsInsetsSizeTheBarsUnderTheSectionsNavbar() {
        val activity = root()
        assertEquals("Articles", activity.mNavBar.mTitleView.text)

        // The top 60 sizes the status bar background and the bottom 40 sizes the navigation bar
        // background.
        GBApplication.onWindowInsets(insets(60, 40))

        val decor = activity.window.decorView
        assertEquals(60, decor.find<GBStatusBarBackground>()!!.layoutParams.height)
        assertEquals(40, decor.find<GBNavigationBarBackground>()!!.layoutParams.height)
        // a bar made once the activity runs takes the bottom inset when it is added
        val late = GBNavigationBarBackground(activity)
        (decor as ViewGroup).addView(late, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0))
        // The late bar's height is read only after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(40, late.layoutParams.height)
        // A navbar's height is the top inset plus the section's bar: 60 + 56 dp for articles; for
        // videos, 60 + 112 dp expanded and 60 + 56 dp collapsed.
        assertEquals(60 + 56.dpToPx, NavbarUtils.getNavbarHeight("articles"))
        assertEquals(60 + 112.dpToPx, NavbarUtils.getNavbarHeight("videos"))
        assertEquals(60 + 56.dpToPx, NavbarUtils.getCollapsedNavbarHeight("videos"))
        // Puts the shared insets back so that other tests start from zero.
        GBApplication.onWindowInsets(insets(0, 0))
    }

    @Test
    fun insetsArePublishedOnlyWhenTheyChange() {
        // GBWindowInsets compares by value, its flag included, which is how an unchanged value is
        // recognised.
        assertEquals(GBWindowInsets(GBInsets(1, 2, 3, 4), false), GBWindowInsets(GBInsets(1, 2, 3, 4), false))
        assertNotEquals(GBWindowInsets(GBInsets(1, 2, 3, 4), false), GBWindowInsets(GBInsets(1, 2, 3, 4), true))
        var published = 0
        val observer = androidx.lifecycle.Observer<GBWindowInsets> { published++ }
        // observeForever hands over the value already held at once, which counts as the first
        // publish.
        GBApplication.getSystemAndCutoutInsetsLiveData().observeForever(observer)
        GBApplication.onWindowInsets(insets(24, 0))
        // Insets equal to the previous ones publish nothing.
        GBApplication.onWindowInsets(insets(24, 0))
        assertEquals(2, published) // the value held, then one change
        GBApplication.getSystemAndCutoutInsetsLiveData().removeObserver(observer)
        GBApplication.onWindowInsets(insets(0, 0))
    }

    @Test
    fun theStatusBarIsHalfOpaqueWithIconsOfTheHigherContrast() {
        val activity = root()
        val statusBar = GBStatusBarBackground(activity)
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)

        statusBar.setBackgroundColor(Color.BLACK)
        // An alpha of 128 out of 255: whatever colour is given is shown at half opacity.
        assertEquals(128, Color.alpha((statusBar.background as ColorDrawable).color))
        // On black the icons are light (the light-appearance flag is false); on white they turn
        // dark.
        assertFalse(controller.isAppearanceLightStatusBars)
        statusBar.setBackgroundColor(Color.WHITE)
        assertTrue(controller.isAppearanceLightStatusBars)
    }

    @Test
    fun navbarButtonsAndTheForwardOpening() {
        val activity = root("videos")
        var tapped = false
        // The button's tap runs the lambda passed with it; the button is then found by its "Back"
        // text.
        activity.mNavBar.addLeftButton(CommonNavbarButton.createBackButton(activity, "videos")) { tapped = true }
        val buttons = ArrayList<View>().also { activity.mNavBar.findViewsWithText(it, "Back", View.FIND_VIEWS_WITH_TEXT) }
        buttons.single().performClick()
        assertTrue(tapped)
        // articles: white navbar; videos: large; a section without settings: small and colour 0
        assertFalse(NavbarUtils.isNavbarSmallAndTransparent("articles"))
        assertFalse(NavbarUtils.isNavbarSmallAndTransparent("videos"))
        assertTrue(NavbarUtils.isNavbarSmallAndTransparent("none"))

        // The started intent carries the section id and, under ACTIVITY_TRANSITION_OPEN_ENTER_KEY,
        // the enter animation's resource id.
        NavigationAnimationUtils.openActivityWithForwardAnimation(activity, Intent(activity, RootActivity::class.java), "articles")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("articles", started.getStringExtra(RootActivity.EXTRA_SECTION_ID))
        assertEquals(R.anim.activity_forward_enter_lateral_animation, started.getIntExtra("ACTIVITY_TRANSITION_OPEN_ENTER_KEY", -1))
    }

    @Test
    fun tagsShapesShadowsAndFragmentTransitions() {
        class AClassNameLongerThanTwentyThreeCharacters
        val long = AClassNameLongerThanTwentyThreeCharacters()
        // getTAG keeps the first 23 characters of the class's simple name, and TAG gives the same
        // string.
        assertEquals("AClassNameLongerThanTwe", long.getTAG())
        assertEquals(long.getTAG(), long.TAG)

        // A null shape falls back to SHARP, while the app's shape setting gives ROUNDED.
        assertEquals(GBUIShape.ShapeType.SHARP, (null as GBSettingsShape?).toGBUIShapeOrDefault().shapeType)
        assertEquals(GBUIShape.ShapeType.ROUNDED, Settings.getGbsettingsShape().toGBUIShapeOrDefault().shapeType)
        // A null shadow falls back to a disabled, external shadow.
        val noShadow = (null as GBSettingsShadow?).toGBUIShadowOrDefault()
        assertFalse(noShadow.enabled)
        assertEquals(GBUIShadow.ShadowPosition.EXTERNAL, noShadow.position)

        // Both transitions are stored in the fragment's extras; registering them turns SLIDE_LEFT
        // into a 250 ms Slide.
        val fragment = Fragment().setTransitionInExtras(FragmentTransition.SLIDE_LEFT, FragmentTransition.NONE)
        fragment.registerTransitionFromExtras()
        assertEquals(250L, (fragment.enterTransition as Slide).duration)
        assertNull(fragment.exitTransition) // NONE gives no transition
        (null as Fragment?).registerTransitionFromExtras()
        // 6 maps to FADE_OUT, while 0 and 8 map to no transition and throw NoSuchElementException.
        assertEquals(FragmentTransition.FADE_OUT, 6.toFragmentTransition())
        for (id in listOf(0, 8)) assertTrue(runCatching { id.toFragmentTransition() }.exceptionOrNull() is NoSuchElementException)
    }
}
