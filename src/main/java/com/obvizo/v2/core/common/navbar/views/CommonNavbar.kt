package com.obvizo.v2.core.common.navbar.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings

/**
 * The bar at the top of a screen, under the status bar: the buttons on its left and the section's title, in the
 * section's navbar colours and font. Its height, status bar included, is published as it is laid out.
 */
@SuppressLint("ViewConstructor")
class CommonNavbar(context: Context, sectionId: String, collapsed: Boolean) : LinearLayout(context) {

    private val mNavbarHeightLiveData = MutableLiveData<Int>()
    val navbarHeightLiveData: LiveData<Int> get() = mNavbarHeightLiveData

    private val mLeftButtons = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    val mTitleView = TextView(context)

    init {
        orientation = VERTICAL
        val background = Settings.getGbsettingsSectionsNavbarBackground(sectionId)
        val color = UiUtils.addOpacity(background.color, Color.alpha(background.color) / 255f * background.opacity)
        setBackgroundColor(color)

        val statusBar = GBStatusBarBackground(context)
        addView(statusBar, LayoutParams(LayoutParams.MATCH_PARENT, 0))
        statusBar.init()
        // The status bar judges its icons' contrast on an opaque colour
        statusBar.setBackgroundColor(color or OPAQUE)

        val size = if (collapsed) NavbarUtils.NAVBAR_SMALL else NavbarUtils.getNavbarSize(sectionId)
        val barHeight = NavbarUtils.getBarHeight(size)
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(8.dpToPx, 0, 16.dpToPx, 0)
            addView(mLeftButtons, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            addView(mTitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, barHeight))

        val font = Settings.getGbsettingsSectionsNavbarTitlefont(sectionId)
        mTitleView.apply {
            text = Settings.getGbsettingsSectionsTitle(sectionId)
            setTextColor(font.color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (font.size > 0) font.size.toFloat() else DEFAULT_TITLE_SP)
            setPadding(8.dpToPx, 0, 0, 0)
            maxLines = 1
        }
    }

    /** Adds the button after those on the left; a tap runs the action */
    fun addLeftButton(button: View, action: () -> Unit) {
        button.setOnClickListener { action() }
        mLeftButtons.addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (mNavbarHeightLiveData.value != h) mNavbarHeightLiveData.value = h
    }

    private companion object {
        const val DEFAULT_TITLE_SP = 18f
        const val OPAQUE = 0xFF shl 24
    }
}
