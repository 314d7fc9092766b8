/*
 * Lays out a text field as a ConstraintLayout with four full-width children stacked top to bottom:
 * title, edit text, a hint laid over the edit text, and a helper line. Setting viewStyle applies
 * that style at once. The style then reads these children and the field's state, and the field
 * calls back into it when the title or the error state changes. Error is a flag changed only
 * through setError, which forceInputValidation also uses. Entering error plays the style's
 * animation.
 */
package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleV2
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * A text field: a title above, the edit text with its hint, and a helper line below. A style
 * (GBUITextFieldStyleBuilder) lays them out; the field is in error when its validation fails.
 */
open class GBUITextFieldV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    open class FontTextView(context: Context) : AppCompatTextView(context) {
        var font: GBUIFont? = null
            set(value) {
                field = value
                // A null font leaves the view's current look as it is.
                value?.let { applyFont(this, it) }
            }
    }

    class FontEditText(context: Context) : AppCompatEditText(context) {
        /**
         * Stays 16 sp black until a style sets another font; getAppliedFont returns the last font
         * given.
         */
        private var appliedFont = GBUIFont(16f, GBUIColor(Color.BLACK))

        fun setFont(font: GBUIFont) {
            appliedFont = font
            applyFont(this, font)
        }

        fun getAppliedFont(): GBUIFont = appliedFont
    }

    val titleOutView = FontTextView(context)
    val viewEditText = FontEditText(context)
    val viewHint = FontTextView(context)
    val helperView = FontTextView(context)

    var title: String = ""
        set(value) {
            field = value
            // Without a style the title goes straight into titleOutView; with one, the style
            // chooses where it is shown (the base style writes it to both titleOutView and the
            // hint).
            viewStyle?.updateTitleText(value) ?: run { titleOutView.text = value }
        }

    var text: String
        get() = viewEditText.text?.toString() ?: ""
        set(value) = viewEditText.setText(value)

    var helperText: String
        get() = helperView.text.toString()
        set(value) {
            helperView.text = value
        }

    var viewStyle: GBUITextFieldStyleV2? = null
        set(value) {
            field = value
            // Setting null keeps the last style's look, because nothing is reset.
            value?.applyStyle()
        }

    private var error = false

    init {
        viewEditText.background = null
        viewHint.isClickable = false
        viewHint.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        listOf(titleOutView, viewEditText, viewHint, helperView).forEach {
            // Ids are needed before the ConstraintSet below, which connects views by id; width 0
            // with both sides tied to the parent makes each child full width.
            it.id = View.generateViewId()
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        }
        ConstraintSet().apply {
            clone(this@GBUITextFieldV2)
            listOf(titleOutView, viewEditText, viewHint, helperView).forEach {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
            connect(titleOutView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(viewEditText.id, ConstraintSet.TOP, titleOutView.id, ConstraintSet.BOTTOM)
            // Tying the hint to both the top and the bottom of the edit text centres it over the
            // edit text, so it reads as the edit text's placeholder.
            connect(viewHint.id, ConstraintSet.TOP, viewEditText.id, ConstraintSet.TOP)
            connect(viewHint.id, ConstraintSet.BOTTOM, viewEditText.id, ConstraintSet.BOTTOM)
            connect(helperView.id, ConstraintSet.TOP, viewEditText.id, ConstraintSet.BOTTOM)
            applyTo(this@GBUITextFieldV2)
        }
        // The hint shows only while nothing is typed
        viewEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewHint.visibility = if (s.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    open fun isError(): Boolean = error

    // The styles read it as a property
    val isError: Boolean
        /**
         * A separate JVM name keeps this getter from clashing with the isError() function on the
         * JVM.
         */
        @JvmName("isErrorProperty") get() = isError()

    /**
     * Entering the error state plays the style's error animation; the title and helper take the error colour.
     */
    open fun setError(value: Boolean) {
        // True only on a change from false to true, so calling setError(true) again updates the
        // colours but does not replay the animation.
        val entering = value && !error
        error = value
        // Colours are refreshed on every call, even when the value does not change.
        viewStyle?.updateErrorState()
        if (entering) viewStyle?.applyErrorAnimation()
    }

    /**
     * A field is valid once something is typed in it; an empty field is put in error.
     */
    open fun forceInputValidation(): Boolean {
        // Any character counts, spaces included: "" gives false and puts the field in error, " "
        // gives true.
        val valid = text.isNotEmpty()
        setError(!valid)
        return valid
    }

    companion object {
        internal fun applyFont(view: TextView, font: GBUIFont) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            view.setTextColor(font.color.toInt())
            // The typeface is replaced only when the font has one; a null typeface keeps the
            // view's current one.
            font.typeface?.let { view.typeface = it }
        }
    }
}
