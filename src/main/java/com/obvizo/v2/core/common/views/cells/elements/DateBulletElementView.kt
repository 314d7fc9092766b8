/*
 * Renders a small date badge that shows one of three contents: an all-day icon, a mention text, or
 * a day with a month. The layout is inflated first, then the child views are looked up. initUI
 * styles the badge once from a parameter object. It works out a corner radius, builds a gradient
 * or solid background, applies fonts to the three text views and loads the tinted all-day icon.
 * setDateText then chooses which child is visible, and hides the whole badge when nothing fits.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class DateBulletElementView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * This block has to stay above the findViewById fields. Kotlin runs init blocks and property
     * initializers in declaration order, so if it moved below them the lookups would run before
     * the children exist.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.date_bullet_element_view, this, true)
    }

    private val dayTextView = findViewById<GBTextView>(R.id.bullet_element_date_day)
    private val monthTextView = findViewById<GBTextView>(R.id.bullet_element_date_month)
    private val dateMentionTextView = findViewById<GBTextView>(R.id.bullet_element_date_mention)
    private val allDayIconView = findViewById<GBImageView>(R.id.bullet_element_date_all_day_icon)

    fun initUI(uiParameters: DateBulletElementUIParameters) {
        // A ROUND shape uses Float.MAX_VALUE as its radius, and other shapes get a pixel radius
        // from the helper. With no shape the radius is 0, which gives square corners.
        val radius = uiParameters.bulletShape?.let {
            if (it.type == GBUIShape.ShapeType.ROUND) {
                Float.MAX_VALUE
            } else {
                GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(it))
            }
        } ?: 0f
        // When no background setting is given, the view keeps whatever background it already had.
        uiParameters.bulletBackground?.also {
            background = if (it.gradient.isEnabled){
                it.gradient.generateDrawable(radius)
            } else{
                // Kotlin's toInt saturates, so Float.MAX_VALUE becomes Int.MAX_VALUE here.
                UiUtils.createRectangleBackground(it.color, radius.toInt())
            }
        }
        (uiParameters.bulletMainFont?.resetLineHeight()?.resetLetterSpacing()).also {
            dayTextView.setGBSettingsFont(it)
        }
        (uiParameters.bulletSecondaryFont?.resetLineHeight()?.resetLetterSpacing()).also {
            monthTextView.setGBSettingsFont(it)
        }
        (uiParameters.bulletSecondaryFont?.resetLineHeight()?.resetLetterSpacing()).also {
            dateMentionTextView.setGBSettingsFont(it)
        }
        // The shared settings icon is requested by the name all_day and tinted with
        // allDayIconColor, which is 0 unless it is set.
        allDayIconView.setImageBitmap(DataManager.instance().getSettingsIcon(GBIcon("all_day", uiParameters.allDayIconColor)))
    }

    /**
     * The branches are checked in priority order: the all-day flag beats nowMention, which beats
     * the day and month pair. For example, with day "12", month "" and nowMention null, no branch
     * matches and the badge goes GONE. Text in the hidden children is not cleared.
     */
    fun setDateText(day: String?, month: String?, nowMention: String?, showAllDayIcon: Boolean){
        var shouldShow = false
        if(showAllDayIcon){
            shouldShow = true
            dayTextView.visibility = GONE
            monthTextView.visibility = GONE
            dateMentionTextView.visibility = GONE
            allDayIconView.visibility = VISIBLE
        }else if(Utils.isStringValid(nowMention)){
            shouldShow = true
            dayTextView.visibility = GONE
            monthTextView.visibility = GONE
            dateMentionTextView.text = nowMention
            dateMentionTextView.visibility = VISIBLE
            allDayIconView.visibility = GONE
        }else if(Utils.isStringValid(day) && Utils.isStringValid(month)){
            shouldShow = true
            dayTextView.text = day
            dayTextView.visibility = VISIBLE
            monthTextView.text = month
            monthTextView.visibility = VISIBLE
            dateMentionTextView.visibility = GONE
            allDayIconView.visibility = GONE
        }
        visibility = if(shouldShow) VISIBLE else GONE
    }


    /**
     * All fields are mutable and null by default. A null field makes initUI skip that styling
     * step, or pass a null font.
     */
    class DateBulletElementUIParameters : BaseElementUIParameters(){
        var bulletShape: GBSettingsShape? = null
        var bulletBackground: GBSettingsBackground? = null
        var bulletMainFont: GBSettingsFont? = null
        var bulletSecondaryFont: GBSettingsFont? = null
        var allDayIconColor: Int = 0
    }
}
