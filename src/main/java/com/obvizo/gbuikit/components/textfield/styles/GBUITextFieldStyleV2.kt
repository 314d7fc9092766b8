/*
 * Turns a GBUIFieldStyle into settings on a GBUITextFieldV2's child views. applyStyle runs when
 * the style is assigned to the field. It applies fonts, colours, alignment, background, padding
 * and height in turn. The field also calls updateTitleText and updateErrorState later, on title
 * and error changes. The open methods are hooks for subclasses: this base version hides
 * titleOutView and puts the title in the hint.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.View.GONE

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle.FieldAlignment
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getDpToPx

/**
 * Lays out a GBUITextFieldV2 from a field style. This base style keeps the title inside the field, as its hint;
 * subclasses place it elsewhere.
 */
open class GBUITextFieldStyleV2(
    val view: GBUITextFieldV2,
    val fieldStyle: GBUIFieldStyle,
) {
    /** Lines the field shows: 1 for a single-line field, else its minimum line count. */
    var displayedLineCount = 1
        internal set

    /**
     * 16 dp, converted to pixels once when the style is created.
     */
    val hPadding = 16.getDpToPx()

    /**
     * Read from getInnerVPaddings by field size (SMALL 8, MEDIUM 12, LARGE 16 dp); a size missing
     * from a subclass's map gives 0.
     */
    val vPadding: Int
        get() = (getInnerVPaddings()[fieldStyle.fieldDimension.fieldSize] ?: 0).getDpToPx()

    internal fun applyStyle() {
        initStyle()
        updateTitleText(view.title)
        view.viewEditText.setFont(fieldStyle.textFont)
        view.viewHint.font = fieldStyle.hintFont
        view.helperView.font = fieldStyle.helperFont
        updateErrorState()
        updateFieldAlignment(fieldStyle.fieldAlignment)
        // A new background is built on each call, and the corner radius comes from the field
        // shape: SHARP gives 0, ROUNDED 8 dp.
        view.viewEditText.background = GradientDrawable().apply {
            setColor(fieldStyle.backgroundColor.toInt())
            setStroke(1.getDpToPx(), fieldStyle.borderColor.toInt())
            cornerRadius = GBUiUtils.getRadiusForShape(GBUIKit.getAppContext(), fieldStyle.fieldShape)
        }
        // Edit text and hint take the same padding, so the hint sits where typed text starts.
        view.viewEditText.setPadding(hPadding, vPadding, hPadding, vPadding)
        view.viewHint.setPadding(hPadding, vPadding, hPadding, vPadding)
        updateViewMargins()
        onFieldDimensionUpdate(fieldStyle.fieldDimension, displayedLineCount)
    }

    /** Title and helper take the error colour while the field is in error, their own colour otherwise. */
    internal fun updateErrorState() {
        updateViewTitleFont(fieldStyle.titleFont)
        // With no errorColor the helper keeps its own colour even in error; the title font is
        // reapplied as is.
        val helperColor = fieldStyle.errorColor?.takeIf { view.isError() } ?: fieldStyle.helperFont.color
        view.helperView.setTextColor(helperColor.toInt())
    }

    open fun initStyle() {
        view.titleOutView.visibility = GONE
    }

    open fun updateTitleText(title: String) {
        view.titleOutView.text = title
        view.viewHint.text = title
    }

    open fun updateViewTitleFont(newFont: GBUIFont) {
        view.titleOutView.font = newFont
    }

    open fun updateFieldAlignment(newFieldAlignment: FieldAlignment) {
        val gravity = when (newFieldAlignment) {
            FieldAlignment.LEFT -> Gravity.START
            FieldAlignment.CENTER -> Gravity.CENTER_HORIZONTAL
            FieldAlignment.RIGHT -> Gravity.END
        } or Gravity.CENTER_VERTICAL
        view.viewEditText.gravity = gravity
        view.viewHint.gravity = gravity
        view.helperView.gravity = gravity
    }

    open fun applyErrorAnimation() {
        // The edit text starts 8 dp to the right and bounces back to its resting place over 300
        // ms.
        GBUIViewAnimator.init(view.viewEditText).bounce(8.getDpToPx().toFloat(), 0f).duration(300).build().animatorSet.start()
    }

    open fun updateViewMargins() {}

    /**
     * The field is as tall as its size, or grows with its lines when it shows more than one.
     */
    open fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension?, updatedLinesNumber: Int?) {
        val params = view.viewEditText.layoutParams
        val height = fieldStyle.fieldDimension.fieldSize.height.getDpToPx()
        // A single-line MEDIUM field is fixed at 48 dp; a multi-line one is at least 48 dp and
        // grows with its content.
        if (displayedLineCount == 1) {
            params.height = height
        } else {
            view.viewEditText.minimumHeight = height
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Assigning the params back makes the new height take effect in layout.
        view.viewEditText.layoutParams = params
    }

    open fun getInnerVPaddings(): HashMap<FieldSize, Int> = hashMapOf(
        FieldSize.SMALL to 8,
        FieldSize.MEDIUM to 12,
        FieldSize.LARGE to 16,
    )
}
