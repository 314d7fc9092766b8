package com.obvizo.v2.core.common.navbar.views

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.R
import com.obvizo.v2.data.Settings

/** The buttons a navbar shows: a word in the section's navbar icon colour (the title's colour when none is set) */
object CommonNavbarButton {

    /** Back to the previous screen, for a screen pushed sideways */
    @JvmStatic
    fun createBackButton(activity: Activity, sectionId: String): View = create(activity, sectionId, R.string.navbar_back)

    /** Closes a screen opened as a cover over the previous one */
    @JvmStatic
    fun createDetailsBackButton(activity: Activity, sectionId: String): View = create(activity, sectionId, R.string.navbar_close)

    private fun create(activity: Activity, sectionId: String, @StringRes label: Int) = TextView(activity).apply {
        setText(label)
        contentDescription = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setPadding(8.dpToPx, 0, 8.dpToPx, 0)
        val color = Settings.getGbsettingsSectionsNavbarIconcolor(sectionId)
        setTextColor(if (color != 0) color else Settings.getGbsettingsSectionsNavbarTitlefont(sectionId).color)
    }
}
