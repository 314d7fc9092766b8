/*
 * A banner card view that inflates the event card layout, looks up its child views once and sizes
 * itself as a banner card. Its parameters extend the immersive card's parameters with event
 * settings read for one widget. initUI applies the fonts and shows or hides the date bullet and
 * the toolbar icon. setDateText then passes each event's date to the bullet view.
 */
package com.obvizo.v2.core.widgets.content.events.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.cells.elements.DateBulletElementView
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.WidgetsSettings

/** An event's card in a widget's banner: its picture, under its date, time, title, details, place and bookmark */
class WEventImmersiveCardBannerCell(context: Context) : WImmersiveCardBannerCell(context) {

    /**
     * The fields start at their defaults (all off, an empty template, colour 0) until
     * generateWidgetParameters fills them from a widget's settings.
     */
    class WEventImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCellUIParams() {
        var mShowDate = false
        var mShowAddress = false
        var mShowToolbar = false
        var mInfosBottomEnabled = false
        var mInfosBottomTemplate = ""
        var mActionIconColor = 0
        var mActionIconSelectedColor = 0
        var mDateBulletParameters = DateBulletElementView.DateBulletElementUIParameters()

        /**
         * The parent's generation runs first, then this card's settings are read for the same
         * widget. apply returns these parameters, so the call can be chained.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?) = apply {
            super.generateWidgetParameters(sectionId, widgetId)
            mShowDate = WidgetsSettings.getGbsettingsWidgetsShowdate(widgetId)
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            mInfosBottomEnabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(widgetId)
            // The date bullet parameters are filled in place, so the object that initUI later
            // gives to the bullet view carries these values.
            mDateBulletParameters.apply {
                bulletShape = WidgetsSettings.getGbsettingsWidgetsDatebulletShape(widgetId)
                bulletBackground = WidgetsSettings.getGbsettingsWidgetsDatebulletBackground(widgetId)
                bulletMainFont = WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(widgetId)
                bulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(widgetId)
                allDayIconColor = WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(widgetId)
            }
        }
    }

    /**
     * Each view is looked up once in init from the inflated layout and kept for every later bind.
     */
    val mBackgroundImageView: ImageView
    val mDateBulletView: DateBulletElementView
    val mInfosTopView: GBTextView
    val mTitleView: ItemTitleView
    val mInfosBottomView: GBTextView
    val mBottomInfoContainer: View
    val mBottomInfoIcon: View
    val mBottomInfoText: GBTextView
    val mToolbarIcon: GBImageView

    init {
        // Inflating with attachToRoot true adds the layout's views to this card, so the lookups
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.widget_event_immersive_card_banner_cell, this, true)
        mBackgroundImageView = findViewById(R.id.widget_immersive_card_background)
        mDateBulletView = findViewById(R.id.widget_immersive_card_date)
        mInfosTopView = findViewById(R.id.widget_immersive_card_infos_top)
        mTitleView = findViewById(R.id.widget_immersive_card_title)
        mInfosBottomView = findViewById(R.id.widget_immersive_card_infos_bottom)
        mBottomInfoContainer = findViewById(R.id.widget_immersive_card_bottom_info)
        mBottomInfoIcon = findViewById(R.id.widget_immersive_card_bottom_info_icon)
        mBottomInfoText = findViewById(R.id.widget_immersive_card_bottom_info_text)
        mToolbarIcon = findViewById(R.id.widget_immersive_card_toolbar_icon)
        // Set in init, so every card built has its size. The width is 80% of the screen width,
        // truncated: a 1080-pixel-wide screen gives 864-pixel cards, and 1081 pixels (864.8) also
        // gives 864. The height comes from the card height dimension.
        layoutParams = cardLayoutParams(context)
    }

    fun initUI(uiParameters: WEventImmersiveCardBannerCellUIParameters) {
        // Only fonts and visibility are set here. The texts and the picture come later, per event.
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        // The title font goes to the title view, and the text font goes to the other three text
        // views alike.
        listOf(mInfosTopView, mInfosBottomView, mBottomInfoText).forEach { it.setGBSettingsFont(uiParameters.mTextFont) }
        mDateBulletView.initUI(uiParameters.mDateBulletParameters)
        // GONE, so a hidden date bullet or toolbar icon takes no space in the card.
        mDateBulletView.visibility = if (uiParameters.mShowDate) View.VISIBLE else View.GONE
        mToolbarIcon.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE
    }

    /**
     * All four values go straight to the date bullet view.
     */
    fun setDateText(day: String?, month: String?, time: String?, showAllDayIcon: Boolean) =
        mDateBulletView.setDateText(day, month, time, showAllDayIcon)
}

/** An immersive card of a widget's banner is 80% of the screen wide, so that the next card shows beside it */
internal fun cardLayoutParams(context: Context) = RecyclerView.LayoutParams(
    (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
    context.resources.getDimensionPixelSize(R.dimen.widget_immersive_card_height)
)
