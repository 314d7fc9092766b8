package com.obvizo.v2.core.common.views.cells.elements.actionmenu

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType

class ActionMenuElementItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) :
        GBLinearLayout(context, attrs, defStyle) {

    // Item type
    var mItemType: ToolbarButtonType

    // view elements
    var mItemIcon: GBImageView
    var mItemTitle: GBTextView
    var mNumericBadge: NumericBadge

    // colors
    private var mNormalColor : Int = 0
    private var mSelectedColor : Int = 0

    /**
     * Should show or hide item ?
     */
    var shouldBeEnabled: Boolean = false
        set(value) {
            field = value
            // The field must be assigned first, because the setVisibility override reads it.
            // Otherwise enabling the item would still force GONE.
            visibility = if(value) View.VISIBLE else View.GONE
        }

    // titles
    private var mTitle: String = ""
    private var mSelectedTitle: String = ""
    var enableTextColorState : Boolean = false

    init {
        // inflate layout
        LayoutInflater.from(context).inflate(R.layout.action_menu_element_item, this, true)

        // Set Layout Params & Layout Config
        layoutParams  = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        gravity = Gravity.CENTER_VERTICAL
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // get view from inflate
        mItemIcon = findViewById(R.id.toolbar_item_icon)
        mItemTitle = findViewById(R.id.toolbar_item_title)
        mNumericBadge = findViewById(R.id.toolbar_badge)

        // default settings
        mItemType = ToolbarButtonType.UNKNOWN
        // Items start hidden until the toolbar settings enable them.
        shouldBeEnabled = false
    }

    /**
     * Init item according to params
     *
     * @normalIconKey: key of the icon
     * @selectedIconKey: key of the icon for selected state
     *
     * @normalColor: color icon
     * @selectedColor: selected color icon
     *
     * @isRTL: is Direction RTL
     * @title: the title
     * @selectedTitle: the title when selected
     */
    fun initUI(normalIconKey : String, selectedIconKey : String,
               normalColor : Int, selectedColor: Int,
               isRTL : Boolean, title: String, selectedTitle : String = title) {

        // Init numeric badge
        mNumericBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        // Define RTL or not
        this.setIsRtl(isRTL)

        // Store titles
        mTitle = title
        // selectedTitle defaults to title, so items with a single label keep it when selected.
        mSelectedTitle = selectedTitle

        // Set colors
        mNormalColor = normalColor
        mSelectedColor = selectedColor

        // Drawables
        val normalDrawable = BitmapDrawable(resources,
                UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor))
        val selectedDrawable = BitmapDrawable(resources,
                UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor))

        // pressed drawable
        val states = StateListDrawable()
        // StateListDrawable uses the first matching state. Pressed comes before selected, so a
        // pressed selected item shows the normal icon.
        states.addState(intArrayOf(android.R.attr.state_pressed), normalDrawable)
        states.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
        // The empty state set matches everything, so it must stay last as the fallback.
        states.addState(intArrayOf(), normalDrawable)

        // Set drawable to image
        mItemIcon.setImageDrawable(states)

        mItemTitle.setIsRtl(isRTL)
        mItemTitle.setTextColor(normalColor)
        mItemTitle.setTextSize(14f)
        mItemTitle.text = title
    }

    /**
     * Change the number displayed on the badge
     *
     * @number : count
     */
    fun setBadgeNumber(number: Int) {
        mNumericBadge.setNumber(number)
    }

    override fun setSelected(selected: Boolean) {
        // display
        mItemIcon.isSelected = selected
        mItemTitle.text = if(selected) mSelectedTitle else mTitle
        // The icon always follows selection. The title color changes only when
        // enableTextColorState is set.
        mItemTitle.setTextColor(if (selected && enableTextColorState) mSelectedColor else mNormalColor)
        super.setSelected(selected)
    }

    override fun setVisibility(visibility: Int) {
        // shouldBeEnabled acts as a gate: while it is false, every visibility request becomes
        // GONE.
        super.setVisibility(if(!shouldBeEnabled) View.GONE else visibility)
    }

}
