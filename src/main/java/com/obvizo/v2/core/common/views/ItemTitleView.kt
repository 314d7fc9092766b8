package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvizo.gbuikit.utils.getSpToPx
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings

/** An item's title; an item for subscribers shows the "premium" settings icon in the text, sized to the title font */
class ItemTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val titleView = GBTextView(context)

    init {
        orientation = HORIZONTAL
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Lays the title out in the direction of the section's settings */
    fun initUI(sectionId: String) = setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))

    fun setIsRtl(isRtl: Boolean) {
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        titleView.setIsRtl(isRtl)
    }

    /** A title with no premium icon */
    @JvmOverloads
    fun configurePremiumItem(title: String?, iconAtStart: Boolean = true) {
        titleView.text = title
    }

    /**
     * The title with the premium icon, in the text colour and fontSize sp high, before the text
     * when iconAtStart, else after it. Without that icon in the settings, the title alone.
     */
    @JvmOverloads
    fun configurePremiumItem(fontSize: Int, title: String?, iconAtStart: Boolean = true) {
        val icon = UiUtils.generateSettingsColoredIconBitmap(PREMIUM_ICON, titleView.currentTextColor)
        if (icon == null) return configurePremiumItem(title, iconAtStart)
        val size = fontSize.getSpToPx()
        val span = ImageSpan(BitmapDrawable(resources, icon).apply { setBounds(0, 0, size, size) }, ImageSpan.ALIGN_BASELINE)
        val text = SpannableStringBuilder(title.orEmpty())
        if (iconAtStart) text.insert(0, "  ").setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        else text.append("  ").setSpan(span, text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleView.text = text
    }

    companion object {
        const val PREMIUM_ICON = "premium"
    }
}
