/*
 * Shows an address line with a location icon whose color and width follow the address font. The
 * view inflates its layout into itself at construction. initUI then applies direction, font, line
 * limit and icon. setAddressText fills in the text and hides the whole view when there is nothing
 * to show.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.obvizo.gbuikit.utils.getDpToPx
import com.obvizo.gbuikit.utils.getSpToPx
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class AddressElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBLinearLayout(context, attrs) {

    private val ID = R.layout.address_element_view

    private val mAddressText: GBTextView
    private val mAddressIcon: AppCompatImageView

    /**
     * maxLines defaults to Int.MAX_VALUE, so the text has no line limit unless a caller sets one.
     */
    class AddressElementUIParameters : BaseElementUIParameters() {
        var addressFont: GBSettingsFont? = null
        var maxLines: Int = Int.MAX_VALUE
    }

    init {
        LayoutInflater.from(context).inflate(ID, this, true)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        mAddressText = findViewById(R.id.address_element_text)
        mAddressIcon = findViewById(R.id.address_element_icon)
    }

    fun initUI(uiParameters: AddressElementUIParameters) {
        setIsRtl(uiParameters.isRTL())
        mAddressText.setIsRtl(uiParameters.isRTL())


        mAddressText.setGBSettingsFont(uiParameters.addressFont)
        mAddressText.maxLines = uiParameters.maxLines

        mAddressIcon.apply {
            // With no address font, the icon keeps the image and width that the layout gives it.
            uiParameters.addressFont?.let {
                setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("location", it.color))
                layoutParams.width = getSizeIcon(it.size)
            }
        }

    }

    /**
     * Sizes the icon as the font size plus 6, in sp, clamped between 16 and 32 dp. For example, a
     * font size of 30 gives 36 sp, which is cut down to 32 dp at the default scale.
     */
    private fun getSizeIcon(fontSize: Int): Int {

        val minIconSizePx = 16.getDpToPx()
        val maxIconSizePx = 32.getDpToPx()
        val addressFontSizePx = (fontSize + 6).getSpToPx()

        return addressFontSizePx.coerceIn(minIconSizePx, maxIconSizePx)
    }

    fun setAddressText(addressText: String?) {
        visibility = if(addressText.isNullOrEmpty()) View.GONE else View.VISIBLE
        mAddressText.text = addressText
    }
}
