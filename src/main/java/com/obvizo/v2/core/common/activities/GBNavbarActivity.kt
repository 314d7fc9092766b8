package com.obvizo.v2.core.common.activities

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.navbar.NavbarHost
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.utils.registerOpenAnimationsFromExtras
import com.obvizo.v2.core.common.views.GBNavigationBarBackground
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.modules.playReview.ReviewActionManager

/**
 * A screen of one section drawn edge to edge: its content (mContent, the whole window), the section's navbar over
 * its top and a background under the system navigation bar. It hands the window's insets to GBApplication.
 */
open class GBNavbarActivity : AppCompatActivity(), NavbarHost {

    lateinit var mSectionId: String
    lateinit var mContent: FrameLayout
    lateinit var mNavBar: CommonNavbar

    /** Opened as a cover over the previous screen rather than pushed sideways (the intent's extra) */
    val isCoverTransition: Boolean
        get() = intent.getBooleanExtra(EXTRA_COVER_TRANSITION, false)

    /** A collapsed navbar is small whatever the section sets */
    open fun isNavbarCollapsed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerOpenAnimationsFromExtras()
        // The section named by the intent, else the root's first
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: BrowsingSettings.getRootFirstSectionSectionId()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val root = FrameLayout(this)
        mContent = FrameLayout(this)
        root.addView(mContent, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mNavBar = CommonNavbar(this, mSectionId, isNavbarCollapsed())
        root.addView(mNavBar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))
        root.addView(GBNavigationBarBackground(this), FrameLayout.LayoutParams(MATCH_PARENT, 0, Gravity.BOTTOM))
        setContentView(root)
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            GBApplication.onWindowInsets(insets)
            insets
        }
    }

    /** Each time a screen comes to the front, Play may ask for a review */
    override fun onResume() {
        super.onResume()
        ReviewActionManager.launchInAppReview(this)
    }

    override fun getNavbar(): CommonNavbar = mNavBar

    companion object {
        const val EXTRA_SECTION_ID = "sectionId"
        const val EXTRA_COVER_TRANSITION = "isCoverTransition"
    }
}
